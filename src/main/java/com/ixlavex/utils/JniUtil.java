/*
 * Loads the native library mp on class initialization and exposes one native method.
 */
package com.ixlavex.utils;

import android.content.Context;

public class JniUtil {
    static {
        System.loadLibrary("mp");
    }

    public static native String stringFromJNI(Context context);
}
