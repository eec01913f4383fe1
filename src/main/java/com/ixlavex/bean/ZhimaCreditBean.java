package com.ixlavex.bean;

public class ZhimaCreditBean extends InnerData {

    /**
     * data : {"btnText":"商家一分钟借出衣服","display":0,"settingId":0}
     */

    public DataBean data;

    /**
     * display and settingId are int codes, listed above.
     */
    public class DataBean {
        /**
         * btnText : 商家一分钟借出衣服
         * display : 0 0芝麻图标是否显示 1显示 0 不显示
         * settingId : 0 0 未开通 1开通 2不是首页的进入
         */

        public String btnText;
        public int display;
        public int settingId;
    }
}
