/*
 * Declares no fields or methods, so its instances carry no data at all.
 */
package com.ixlavex.bean;

public class UnpaidEmpty {

}
