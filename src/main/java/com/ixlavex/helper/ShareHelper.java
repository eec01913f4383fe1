/*
 * Builds share messages and sends them through the Weibo and WeChat SDKs. Both WeChat shares go
 * through sendToWechat, which checks for the WeChat app first and picks chat or Moments by
 * toFriend. The Weibo handlers are created on first use and kept in fields so the screen can reach
 * them through the getters.
 */
package com.ixlavex.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ixlavex.base.MPApplication;
import com.ixlavex.utils.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares to WeChat (chat or Moments) and Weibo, and signs in with Weibo. A Weibo sign-in posts
 * its Oauth2AccessToken on the default EventBus; Weibo's share result comes back to the sharing
 * screen, which hands it to getWbShareHandler().
 */
public class ShareHelper {
    /**
     * Null until authorize runs; each call replaces it with one bound to the new activity.
     */
    private SsoHandler ssoHandler;
    private WbShareHandler wbShareHandler;

    public void authorize(Activity activity) {
        ssoHandler = new SsoHandler(activity);
        ssoHandler.authorize(token -> EventBus.getDefault().post(token));
    }

    public SsoHandler getSsoHandler() {
        return ssoHandler;
    }

    public WbShareHandler getWbShareHandler() {
        return wbShareHandler;
    }

    public void shareToWeibo(Activity activity, String text) {
        shareToWeibo(activity, null, text);
    }

    public void shareToWeibo(Activity activity, Bitmap image, String text) {
        // Created and registered once, on the first Weibo share, and bound to that activity; later
        // shares reuse it whatever activity they pass.
        if (wbShareHandler == null) {
            wbShareHandler = new WbShareHandler(activity);
            wbShareHandler.registerApp();
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = new TextObject();
        message.textObject.text = text;
        // Without an image the message carries text only, which is what the two-argument overload
        // sends.
        if (image != null) {
            message.imageObject = new ImageObject();
            message.imageObject.setImageObject(image);
        }
        wbShareHandler.shareMessage(message, false);
    }

    /**
     * Shares a web page to a WeChat chat (toFriend) or to Moments; WeChat shows its own icon for it.
     */
    public void shareToWechat(String url, String title, String desc, String image, boolean toFriend) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        sendToWechat(message, toFriend);
    }

    public void shareToWeChat(Bitmap image, boolean toFriend) {
        // The bitmap goes as the message's image, with no title or description.
        sendToWechat(new WXMediaMessage(new WXImageObject(image)), toFriend);
    }

    private void sendToWechat(WXMediaMessage message, boolean toFriend) {
        IWXAPI api = MPApplication.getWxapi();
        // Without WeChat installed only a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives the request its transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
