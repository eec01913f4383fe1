/*
 * Response bean whose payload is a single data string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class SmsCode extends BaseResponse {
    public String data;
}
