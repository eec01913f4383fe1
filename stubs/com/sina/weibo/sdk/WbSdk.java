// Stand-in for the old Weibo SDK's WbSdk (that SDK version is not served; see README). Weibo is a
// sign-in and share service: the stand-in only keeps the app's registration.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }
}
