/*
 * Extends BaseResponse with one nested DataBean of contact strings: version code, email, phone,
 * web address and public code.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

/**
 * 关于我们
 */

public class AboutUs extends BaseResponse {
    public DataBean data;
    public class DataBean{
        public String versionCode;
        public String linkEmail;
        public String linkPhone;
        public String webUrl;
        public String publicCode;
    }
}
