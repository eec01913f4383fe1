// Stand-in for the old Weibo SDK's WbShareCallback (that SDK version is not served; see README).
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
