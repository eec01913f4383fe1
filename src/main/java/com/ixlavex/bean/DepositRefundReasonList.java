/*
 * Extends BaseResponse with a list of entries, each with an int id and number, two text fields,
 * and untyped name and code values.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

/**
 * 退保证金理由列表
 */
public class DepositRefundReasonList extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int number;
        public String desc;
        public String description;
        public Object name;
        public Object code;
    }
}
