/*
 * Extends BaseResponse with one version record: string and numeric version identifiers, a
 * description, a file path, a forced-update flag, and creation and update times held as longs.
 */
package com.ixlavex.bean;

import com.ixlavex.base.BaseResponse;

public class AppVersion extends BaseResponse {
    public DataBean data;
    public class DataBean{
        public int id;
        public String versioncode;
        public int versionnumber;
        public String description;
        public String filePath;
        public boolean isforced;
        public long createTime;
        public int lastUpdateBy;
        public long lastUpdateTime;
        public int logicState;
    }
}
