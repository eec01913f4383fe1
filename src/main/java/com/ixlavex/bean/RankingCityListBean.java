/*
 * Response bean holding the current city name and code, a request code, and a region list of city
 * code and name pairs.
 */
package com.ixlavex.bean;

import java.util.List;

public class RankingCityListBean extends InnerData {
    public DataBean data;

    public class DataBean {

        public String currCityCode;

        public String currCity;

        public String requestCode;

        public List<RegionBean> region;

        public class RegionBean {

            public String cityCode;

            public String name;

        }
    }
}
