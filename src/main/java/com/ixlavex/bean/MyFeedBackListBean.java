/*
 * Response listing feedback entries, each with its text, code, submission time, staff name, staff
 * reply and reply time, plus an integer status whose comment gives 0, 1 and 2.
 */
package com.ixlavex.bean;

import java.io.Serializable;
import java.util.List;

public class MyFeedBackListBean extends InnerData {


    public List<DataBean> data;

    public class DataBean implements Serializable{

        public String description;
        public String mipaoCode;
        public String submitTime;
        public String customerServiceName;
        public String customerServiceStaffFeedback;
        public String customerServiceStaffFeedbackTime;
        public int status; //0: 待解决  1: 解决中   2: 已解决
    }
}
