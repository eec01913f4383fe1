/*
 * Response bean with one integer switch value. The field is named switchX because switch is a Java
 * keyword, and SerializedName maps it back to the JSON key.
 */
package com.ixlavex.bean;

import com.google.gson.annotations.SerializedName;
import com.ixlavex.base.BaseResponse;

public class ThirdPaySwitch extends BaseResponse {

    public DataBean data;


    public class DataBean {

        @SerializedName("switch")
        public int switchX;
    }
}
