// Stand-in for the old Weibo SDK's WeiboMultiMessage (that SDK version is not served; see README).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
