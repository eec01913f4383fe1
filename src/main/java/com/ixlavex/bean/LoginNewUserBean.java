/*
 * Response that adds a single isNewUser flag to the shared status and message fields.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class LoginNewUserBean extends BaseResponse{
    public boolean isNewUser;
}
