/*
 * Response whose data is a list of DynamicLinkSpec entries.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class MsgBanners extends BaseResponse {

    public List<DynamicLinkSpec> data;
}
