/*
 * Response whose data holds one menu's name, icon string and showStatus flag.
 */
package com.ixlavex.bean;

public class MenuIcon extends InnerData {

    public DataBean data;

    public class DataBean {

        public String menuName;
        public String menuIcon;
        public boolean showStatus;
    }

}
