/*
 * Response bean that decides whether a prompt is shown (isshow 0 or 1), with the prompt text, an
 * optional link and a page-top description.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class RepairAlert extends BaseResponse {

    public DataBean data;


    public class DataBean {
        //0(不显示,进入下一页面)
        //1(显示提示框,进入本页面)
        public int isshow;
        //链接(如不存在,则没有链接)
        public String linkurl;
        //提示框文字
        public String showstr;
        //页面顶部文本
        public String description;
    }
}
