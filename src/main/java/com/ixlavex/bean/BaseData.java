/*
 * Generic envelope of a status, a message and a payload whose type must extend InnerData.
 */
package com.ixlavex.bean;

public class BaseData<T extends InnerData> {

    public int status;
    public String message;
    public T data;
}
