/*
 * Names the JS bundle file and its js/ folder; the folder path calls BaseApplication.context() at
 * class load, so a context must be set first.
 */
package com.ixlavex.constants;

import com.ixlavex.BaseApplication;

/**
 * 常量信息
 */

public class Constants {

    public static final String JS_BUNDLE_FILE = "index.android.bundle";

    public static final String JS_BUNDLE_PATH = BaseApplication.context().getFilesDir().getAbsolutePath() + "/js/";

}
