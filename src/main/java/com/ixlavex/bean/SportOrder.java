/*
 * Response bean that wraps one SportOrderData record as its data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class SportOrder extends BaseResponse {
    public SportOrderData data;
}
