/*
 * Response whose data holds share content: image, title, description and URL strings.
 */
package com.ixlavex.bean;

public class InviteShareData extends InnerData {

    public DataBean data;

    public class DataBean {

        public String image;
        public String title;
        public String desc;
        public String url;
    }
}
