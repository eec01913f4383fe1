/*
 * Response bean for a two-level repair category list. Each top-level entry has an id, a title name
 * and an obj list of child entries, and each child also carries an id and a name.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

import java.util.List;

public class RepairTypeBean extends BaseResponse {

    public List<DataBean> data;


    public class DataBean {
        //上传数据用
        public int id;
        //显示标题
        public String name;
        public List<ObjBean> obj;


        public class ObjBean {
            //上传数据用
            public int id;
            //显示文字
            public String name;

        }
    }
}
