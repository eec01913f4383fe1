// Stand-in for the old Weibo SDK's WbShareHandler (that SDK version is not served; see README).
// Weibo sharing is a service of another app: the stand-in keeps what was shared, and reads the
// result Weibo returns to the sharing screen (the intent's "_weibo_resp_errcode": 0 done,
// 1 cancelled, other failed).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.List;

public class WbShareHandler {
    /** Every message handed to Weibo, in order. */
    public static final List<WeiboMultiMessage> shared = new ArrayList<>();

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        shared.add(message);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) return;
        int code = intent.getIntExtra("_weibo_resp_errcode", -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
