// Stand-in for the old Weibo SDK's Oauth2AccessToken (that SDK version is not served; see README):
// the authorisation a Weibo sign-in hands back.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String uid;
    private final String token;

    public Oauth2AccessToken(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
