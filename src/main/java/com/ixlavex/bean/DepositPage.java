/*
 * Wraps a DepositTo payload in an InnerData subclass.
 */
package com.ixlavex.bean;

public class DepositPage extends InnerData {

    public DepositTo data;

}
