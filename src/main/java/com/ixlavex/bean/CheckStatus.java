/*
 * Plain holder of a status code and message, an order id and a url.
 */
package com.ixlavex.bean;

public class CheckStatus {
    public String statusMsg;
    public int statusCode;
    public int orderId;
    public String url;
}
