/*
 * Response bean listing repair types by id and name; writeDesc chooses whether a description box
 * appears.
 */
package com.ixlavex.bean;

import java.util.List;

public class RepairType extends InnerData {

    public List<DataBean> data;


    public class DataBean {

        public String name;

        public int id;

        //文本框0(不显示,直接显示提交按钮),1(显示,并校验长度)
        public int writeDesc;

    }
}
