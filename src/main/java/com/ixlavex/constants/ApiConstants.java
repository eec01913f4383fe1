/*
 * Builds endpoint URLs from one base chosen by isDev: false picks the production host and true
 * picks the test host. Each URL is fixed when the class loads.
 */
package com.ixlavex.constants;

/**
 * 接口常量
 */

public class ApiConstants {

    public static final String devEnvironment = "http://apitest.fitkiosk.example/";
    public static final String productEnvironment = "http://api.fitkiosk.example/";
    // Dev开关，当为true时，接口为开发环境；当为false时，接口为生产环境
    public static final Boolean isDev = false;

    public static final String VERSION_TYPE = "versionType";

    public static final String VERSION_CODE = "versionCode";

    public static final String GET_JS_UPDATE_URL = (isDev?devEnvironment:productEnvironment) + "api/Version/SerachNewVersionBySource";

    public static final String GET_DEVICE_URL = (isDev?devEnvironment:productEnvironment) + "api/Device/GetDevices";
}
