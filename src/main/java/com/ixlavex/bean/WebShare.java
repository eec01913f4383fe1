package com.ixlavex.bean;

/**
 * Share payload: data holds title, image, desc and url; action is a plain string.
 */
public class WebShare {
    /**
     * data : {}
     * action : string
     */

    public Data data;
    public String action;

    public class Data {
        /**
         * title : string
         * activityCode : string 活动码
         * image : string
         * desc : string
         * url : string
         */

        public String title;
        public String activityCode;
        public String image;
        public String desc;
        public String url;
        /**
         * Absent from the sample above.
         */
        public String inviteCode;  //邀请码
    }
}
