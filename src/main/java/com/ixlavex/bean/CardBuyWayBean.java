/*
 * Holds a list of Integer values as its data.
 */
package com.ixlavex.bean;

import java.util.List;

public class CardBuyWayBean extends InnerData {
   public List<Integer> data;
}
