/*
 * Response wrapper that carries a UserInfoData record on top of InnerData.
 */
package com.ixlavex.bean;

public class UserInfo2 extends InnerData {
    public UserInfoData data;
}
