/*
 * Shows four buttons in a bottom sheet. A tap closes the sheet and, unless it was the close
 * button, shares the stored web page or an image fetched from imageUrl to the chosen target. The
 * share fields must be set before a button is tapped. Weibo's outcome comes back through the three
 * callbacks at the end, each of which shows a toast.
 */
package com.ixlavex.views.customviews.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixlavex.R;
import com.ixlavex.bean.WebShare;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.utils.ToastUtils;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Bottom sheet that shares a web page (setWebShare) or an image (setImageShare + setImageUrl) to
 * a WeChat chat, WeChat Moments or Weibo. The screen hands Weibo's result to getShareHandler().
 */
public class ShareDialog extends BottomSheetDialog implements View.OnClickListener, WbShareCallback {
    /**
     * Glide's image requests are tied to this activity, and the Weibo share is started from it
     * too.
     */
    private final Activity activity;
    /**
     * There is one helper per dialog, so the handler returned by getShareHandler is the one that
     * started this dialog's Weibo share.
     */
    private final ShareHelper shareHelper = new ShareHelper();
    /**
     * Chooses between the two sources in onClick. It is false by default, so webShare must be set
     * unless this is turned on.
     */
    private boolean imageShare;
    private String imageUrl;
    private WebShare webShare;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = View.inflate(activity, R.layout.dialog_share, null);
        view.findViewById(R.id.share_wechat).setOnClickListener(this);
        view.findViewById(R.id.share_friend_circle).setOnClickListener(this);
        view.findViewById(R.id.share_weibo).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        setContentView(view);
    }

    public void setImageShare(boolean imageShare) {
        this.imageShare = imageShare;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWebShare(WebShare webShare) {
        this.webShare = webShare;
    }

    public WbShareHandler getShareHandler() {
        return shareHelper.getWbShareHandler();
    }

    public void release() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the sheet, close included, before any share starts.
        dismiss();
        if (v.getId() == R.id.close) return;
        final boolean weibo = v.getId() == R.id.share_weibo;
        // share_wechat sends to a WeChat chat (toFriend true). share_friend_circle leaves both
        // flags false, so its share goes to Moments.
        final boolean toFriend = v.getId() == R.id.share_wechat;
        if (imageShare) {
            // The bitmap is fetched asynchronously, so the share starts only once it is ready,
            // after the sheet is already gone.
            Glide.with(activity).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap image, Transition<? super Bitmap> transition) {
                    if (weibo) {
                        shareHelper.shareToWeibo(activity, image, "");
                    } else {
                        shareHelper.shareToWeChat(image, toFriend);
                    }
                }
            });
        } else if (weibo) {
            // Weibo gets a single text: the title followed directly by the URL, with no separator.
            shareHelper.shareToWeibo(activity, webShare.data.title + webShare.data.url);
        } else {
            // WeChat gets a link card built from the page's url, title, description and image.
            shareHelper.shareToWechat(webShare.data.url, webShare.data.title, webShare.data.desc,
                    webShare.data.image, toFriend);
        }
    }

    /**
     * Runs once the screen passes Weibo's result to getShareHandler. Success, cancel and failure
     * each show their own toast.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtils.show(R.string.thirty_part_share_success);
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(R.string.thirty_part_share_cancel);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(R.string.thirty_part_share_fail);
    }
}
