/*
 * Response bean whose one data record holds a popUp boolean and an images string.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class UserHelpPop extends BaseResponse{

    public DataBean data;


    public class DataBean {

        public boolean popUp;
        public String images;

    }
}
