package com.ixlavex.bean;

/**
 * Common response envelope. Subclasses add their payload in a public data field.
 */
public class InnerData {
    public String methodFlag;
    public int status;
    public String message;
}
