/*
 * Response wrapping one DynamicLinkSpec as its data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class MainBanner extends BaseResponse {

    public DynamicLinkSpec data;
}
