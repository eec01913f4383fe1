/*
 * Extends BaseResponse with a count and a list of BountyListData entries.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class BountyListBean extends BaseResponse {
    public DataBean data;
    public class DataBean{
        public int count;
        public List<BountyListData> list;
    }
}
