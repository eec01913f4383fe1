// Stand-in for the old Weibo SDK's TextObject (that SDK version is not served; see README).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
