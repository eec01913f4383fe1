/*
 * Holds a zip name, its md5Name and a download url under data.
 */
package com.ixlavex.bean;

public class DeviceIconZip extends InnerData {
    public DataBean data;
    public class DataBean{
        public String zipName;
        public String md5Name;
        public String downLoadZipUrl;
    }
}
