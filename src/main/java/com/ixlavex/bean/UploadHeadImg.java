/*
 * Response bean whose one data record holds four image URL strings: url plus lUrl, mUrl and sUrl.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class UploadHeadImg extends BaseResponse {

    public DataBean data;

    public class DataBean {
        public String lUrl;

        public String mUrl;

        public String sUrl;

        public String url;
    }
}
