/*
 * Response bean listing help entries, each with a title, a description and a picture URL string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class UseHelp extends BaseResponse {

    public List<DataBean> data;


    public class DataBean {

        public String description;
        public String picurl;
        public String title;

    }
}
