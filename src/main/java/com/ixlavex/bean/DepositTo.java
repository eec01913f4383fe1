/*
 * Plain holder of the whichDepositToGoTo and turn ints, plus a page url and a description.
 */
package com.ixlavex.bean;

public class DepositTo {

    public int whichDepositToGoTo;
    public int turn;
    public String pageUrl;
    public String depositDesc;
}
