/*
 * Response wrapper that carries a UserInfoData record on top of BaseResponse.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class UserInfoFerry extends BaseResponse {
    public UserInfoData data;
}
