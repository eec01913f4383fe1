/*
 * Plain bean with a boolean show flag and an integer bonus amount.
 */
package com.ixlavex.bean;

public class UserBounty {
    public  boolean show;
    public int bonus; //分
}
