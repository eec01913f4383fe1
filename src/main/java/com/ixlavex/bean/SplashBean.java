/*
 * Response bean whose data is a list of SplashData entries, each holding one text string.
 */
package com.ixlavex.bean;

import java.util.List;

public class SplashBean extends InnerData {

    public List<SplashData> data;

    public class SplashData{
        public String textStr;

    }

}
