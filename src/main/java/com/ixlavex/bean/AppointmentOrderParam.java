/*
 * Builds appointment order request parameters. The constructor copies user_id and token from
 * AppConfig, and each defaults to an empty string.
 */
package com.ixlavex.bean;

import com.ixlavex.utils.AppConfig;

import java.util.List;

public class AppointmentOrderParam {

    public String userId;
    public String token;
    public List<SelectTimeBean> chooseTimeList;
    public String mipaoCode;
    public String couponId;

    public AppointmentOrderParam() {
        this.userId = AppConfig.getInstance().getString("user_id", "");
        this.token = AppConfig.getInstance().getString("token", "");
    }
}
