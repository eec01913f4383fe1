/*
 * InnerData subclass whose payload is a single data string.
 */
package com.ixlavex.bean;

public class StringOnlyBean extends InnerData {

    public String data;
}
