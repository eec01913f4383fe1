/*
 * Shows a user's exercise-duration ranking card built from intent extras, and shares a bitmap
 * snapshot of that card to Weibo or to WeChat chat or moments, logging each outcome as a tracking
 * event. initView binds the views, registers with EventBus and creates the ShareHelper, so it must
 * run before initData fills the card. A share click snapshots rankingLayout and hands it to
 * ShareHelper. WeChat results come back as a BaseResp event on the main thread, while Weibo
 * results come back through onNewIntent into the WbShareCallback methods. rankType and
 * shareToWeChat, both set earlier, decide which event each result is logged under.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.utils.DensityUtils;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareRankingActivity extends BaseActivity implements View.OnClickListener, WbShareCallback {
    /**
     * Rank type from the intent and also the key both reporting switches branch on, so any value
     * outside their three cases logs nothing.
     */
    private String rankType;
    private TextViewTypeFace titleTv;
    private TextViewTypeFace rankingTitleTv;
    private RelativeLayout rankingLayout;
    private TextViewTypeFace rankingTimeTv;
    private TextViewTypeFace rankingTypeTv;
    private TextViewTypeFace rankingValueTv;
    private TextViewTypeFace rankingDurationDescTv;
    private TextViewTypeFace rankingDurationTv;
    private RoundedImageView headImg;
    private TextViewTypeFace nickTv;
    private ShareHelper shareHelper;
    /**
     * Set by the most recent WeChat-type click and read later in shareResult to tell a chat share
     * from a moments share; the Weibo path does not touch it.
     */
    private boolean shareToWeChat;

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_share_ranking);
        Toolbar toolbar = findViewById(R.id.toolbar);
        titleTv = findViewById(R.id.title);
        toolbar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        // A navigation click reaches onClick with a view whose id matches no share case, so the
        // default branch finishes the activity.
        toolbar.setNavigationOnClickListener(this);
        rankingTitleTv = findViewById(R.id.ranking_title);
        rankingLayout = findViewById(R.id.ranking_rl);
        rankingTimeTv = findViewById(R.id.ranking_time);
        rankingTypeTv = findViewById(R.id.ranking_type);
        rankingValueTv = findViewById(R.id.ranking_tv);
        rankingDurationDescTv = findViewById(R.id.ranking_duration_desc);
        rankingDurationTv = findViewById(R.id.ranking_duration);
        headImg = findViewById(R.id.head_img);
        nickTv = findViewById(R.id.nick_tv);
        TextViewTypeFace shareToWechatTv = findViewById(R.id.share_wechat);
        TextViewTypeFace shareTocircleTv = findViewById(R.id.share_friend_circle);
        findViewById(R.id.share_wb).setOnClickListener(this);
        shareToWechatTv.setOnClickListener(this);
        shareTocircleTv.setOnClickListener(this);
        // Pairs with unregister in onDestroy; shareResult receives WeChat results only while
        // registered.
        EventBus.getDefault().register(this);
        shareHelper = new ShareHelper();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            rankType = intent.getStringExtra("ranking_type");
            String time = intent.getStringExtra("ranking_time");
            String ranking = intent.getStringExtra("ranking_ranking");
            String duration = intent.getStringExtra("ranking_duration");
            String nickName = intent.getStringExtra("ranking_nickname");
            String selectedCity = intent.getStringExtra("ranking_select_city");

            // selectedCity and rankType are joined before formatting, so a missing extra appears
            // as the text null inside the title.
            titleTv.setText(String.format("分享运动时长%s榜排名", selectedCity + rankType));
            rankingTitleTv.setText(String.format("%s运动时长%s榜排名", selectedCity, rankType));
            rankingTimeTv.setText(time);
            rankingTypeTv.setText(String.format("运动时长%s榜", rankType));
            setRankingValue(ranking);
            rankingDurationDescTv.setText(String.format("%s累计运动时长", time));
            setDuration(duration);
            // The avatar URL comes from the logged-in user's stored profile, not the intent;
            // icon_avatar is shown while it loads.
            ImageLoader2.loadWithPlaceholder(UserInfo.getInstance().getUserInfoData().realmGet$header().realmGet$sUrl(), headImg, R.drawable.icon_avatar);
            nickTv.setText(nickName);
        }
    }

    @Override
    public void cancelRequest() {

    }

    /**
     * 设置排名上第几顺位
     */
    private void setRankingValue(String rank) {
        if (TextUtils.isEmpty(rank)) {
            return;
        }

        // Any '+' anywhere triggers the styling, but the spans cover only the last character. For
        // example, "99+" has length 3, so the range 2 to 3 (the '+') is raised and set to 20dp.
        int plusIndex = rank.indexOf("+");
        SpannableStringBuilder builder = new SpannableStringBuilder(rank);
        if (-1 != plusIndex) {
            int length = rank.length();

            builder.setSpan(new SuperscriptSpan(), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(MPApplication.getContext(), 20)), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        rankingValueTv.setText(builder);
    }

    /**
     * 设置时长
     */
    private void setDuration(String duration) {
        // An empty or null duration leaves whatever text the layout already holds.
        if (TextUtils.isEmpty(duration)) {
            return;
        }

        rankingDurationTv.setText(duration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:
                shareToWeChat = true;
                shareToWeChatOrCircle();
                break;
            case R.id.share_friend_circle:
                shareToWeChat = false;
                shareToWeChatOrCircle();
                break;
            case R.id.share_wb:
                shareToWeibo();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 分享到微博
     */
    private void shareToWeibo() {
        // Weibo needs the activity so its handler can be reached later in onNewIntent; the result
        // arrives through the onWbShare methods, not through EventBus.
        shareHelper.shareToWeibo(this, captureRankingImage(), getString(R.string.weibo_share_ranking_text));
    }

    /**
     * 分享到微信或朋友圈
     */
    private void shareToWeChatOrCircle() {
        // The boolean picks chat versus moments; the result comes back later as a BaseResp event
        // handled by shareResult.
        shareHelper.shareToWeChat(captureRankingImage(), shareToWeChat);
    }

    /**
     * 截取排名图片
     */
    private Bitmap captureRankingImage() {
        // Draws the on-screen card into an ARGB_8888 bitmap of its current size. This only works
        // once the layout has been measured, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap snapshot = Bitmap.createBitmap(rankingLayout.getWidth(), rankingLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        rankingLayout.draw(canvas);
        return snapshot;
    }

    /**
     * 分享到微信或朋友圈回调
     *
     * @param baseResp 分享结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareResult(BaseResp baseResp) {
        Properties p = new Properties();
        // errCode 0 is the WeChat SDK success code; any other code, including a user cancel, is
        // logged as false.
        p.put("shareResult", String.valueOf(baseResp.errCode == 0));
        // The event id depends on both the rank type and the shareToWeChat flag remembered from
        // the click.
        switch (rankType) {
            case "总":
                EventTracker.track(shareToWeChat ? R.string.click_paihangzong_fenxiangweixin : R.string.click_paihangzong_fenxiangpengyouquan, p);
                break;
            case "月":
                EventTracker.track(shareToWeChat ? R.string.click_paihangyue_fenxiangweixin : R.string.click_paihangyue_fenxiangpengyouquan, p);
                break;
            case "日":
                EventTracker.track(shareToWeChat ? R.string.click_paihangri_fenxiangweixin : R.string.click_paihangri_fenxiangpengyouquan, p);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (shareHelper != null) {
            // Only Weibo returns its result through a new intent; the handler parses it and calls
            // this activity back as the WbShareCallback.
            WbShareHandler handler = shareHelper.getWbShareHandler();
            if (handler != null) {
                handler.doResultIntent(intent, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so that no BaseResp event reaches an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onWbShareSuccess() {
        reportShareResult("true");
        ToastUtils.show(R.string.thirty_part_share_success);
    }

    private void reportShareResult(String result) {
        Properties p = new Properties();
        // Weibo outcomes are logged as a string result (true, false or a cancel marker), unlike
        // the boolean string used for WeChat.
        p.put("shareResult", result);
        switch (rankType) {
            case "总":
                EventTracker.track(R.string.click_paihangzong_fenxiangweibo, p);
                break;
            case "月":
                EventTracker.track(R.string.click_paihangyue_fenxiangweibo, p);
                break;
            case "日":
                EventTracker.track(R.string.click_paihangri_fenxiangweibo, p);
                break;
        }
    }

    @Override
    public void onWbShareCancel() {
        reportShareResult("取消");
        ToastUtils.show(R.string.thirty_part_share_cancel);
    }

    @Override
    public void onWbShareFail() {
        reportShareResult("false");
        ToastUtils.show(R.string.thirty_part_share_fail);
    }
}
