/*
 * Response whose data holds only a state code and a state message.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class FeedBackBean extends BaseResponse {

    public class DataBean {

        public int stateCode;
        public String stateMsg;
    }

    public DataBean data;

}
