/*
 * Response bean holding the total sport count and the total time, both as strings.
 */
package com.ixlavex.bean;

//运动记录总数据 接口返回数据
public class SportRecordTotal extends InnerData {

    public Total data;

    public class Total {

        public String sportTotal;
        public String sporTotalTime;
    }
}
