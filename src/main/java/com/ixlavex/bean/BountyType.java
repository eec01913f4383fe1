/*
 * Extends BaseResponse with a list of BountyTypeData entries as data.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class BountyType extends BaseResponse {
    public List<BountyTypeData> data;
}
