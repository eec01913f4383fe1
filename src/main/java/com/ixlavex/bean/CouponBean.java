/*
 * Extends BaseResponse with one DataBean holding order and slave ids, a title, description, url
 * and image.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.io.Serializable;

public class CouponBean extends BaseResponse {

    public DataBean data;

    public class DataBean implements Serializable {
        public int orderId;
        public String title;
        public String desc;
        public String url;
        public String image;
        public int slaveId;
    }
}
