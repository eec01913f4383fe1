/*
 * Extends BaseResponse with a single string as its data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class DataStringBean extends BaseResponse {
    public String data;
}
