/*
 * Standalone bean with a message, an integer status and an untyped Object data field.
 */
package com.ixlavex.bean;

public class TokenLose {

    public String message;
    public Object data;
    public int status;

}
