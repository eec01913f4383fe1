// Stand-in for the old Weibo SDK's SsoHandler (that SDK version is not served; see README). Weibo
// sign-in is a sign-in service: with no Weibo app to ask, the stand-in hands back an authorisation
// for the tap at once, for the one Weibo account of this device.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

public class SsoHandler {
    static final String DEVICE_UID = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 10000000000L));

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onSuccess(new Oauth2AccessToken(DEVICE_UID, UUID.randomUUID().toString().replace("-", "")));
    }

    /** Results of the Weibo app's screen; the stand-in opens none, so there is nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
