/*
 * Holds an int ad type and a list of DynamicLinkSpec entries under data.
 */
package com.ixlavex.bean;

import java.util.List;

public class BannerList extends InnerData {

    public Banner data;

    public class Banner{
        public int adType;
        public List<DynamicLinkSpec> dynamicLinkReturnSpecList;
    }
}
