// Stand-in for the old Weibo SDK's WbAuthListener (that SDK version is not served; see README).
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);
}
