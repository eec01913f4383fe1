/*
 * BaseResponse subclass whose payload is a single data string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class StringBean extends BaseResponse {
    public String data;
}
