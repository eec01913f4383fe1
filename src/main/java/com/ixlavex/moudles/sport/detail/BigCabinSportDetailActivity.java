/*
 * Shows one finished big-cabin exercise order loaded by ExercisePresenter: place, device, start
 * time, payment split and coins. It also links to the payment detail, coin records and issue
 * feedback screens. onOrderLoaded fills the views and uses couponShow plus two intent flags to
 * decide whether the red-packet icon and dialog appear. Sharing relies on shared fields: a share
 * button sets shareChannel, and redPacketShare is set earlier by the tap that opened the sheet.
 * shareToChannel then either shares the order's shareSpec at once or asks the presenter for a
 * coupon and shares it in onCouponLoaded. Every share outcome, including Weibo's result returned
 * through onNewIntent, ends in onShareSuccess or onShareFail for tracking.
 */
package com.ixlavex.moudles.sport.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CouponBean;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.ShareContract;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.helper.TaskExecutor;
import com.ixlavex.moudles.order.pay.detail.BigCabinPayDetailActivity;
import com.ixlavex.moudles.repair.FeedbackIssueActivity;
import com.ixlavex.presenter.ExercisePresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.activities.GoldRecordActivity;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class BigCabinSportDetailActivity extends BaseActivity
        implements View.OnClickListener, ShareContract.ShareView, WbShareCallback {
    private ImageView bgImage;
    private TextViewTypeFace addressText;
    private TextViewTypeFace deviceNumberText;
    private TextViewTypeFace deviceDescText;
    private TextViewTypeFace dateText;
    private TextViewTypeFace moneyText;
    private TextViewTypeFace rechargeText;
    private TextViewTypeFace rechargeBackText;
    private TextViewTypeFace coinText;
    private ImageView shareTicketView;

    private InterceptEventFrameLayout loadingView;
    private CustomDialog redPacketDialog;
    private BottomSheetDialog shareDialog;

    private ShareHelper shareHelper;
    private ExercisePresenter presenter;

    /**
     * Comes from the intent. It is sent to loadOrderDetail and loadShareCoupon, and parsed to int
     * for the feedback screen.
     */
    private String orderId;
    /**
     * Set from the order's mipaoCode in onOrderLoaded and passed to the feedback screen; it is
     * null until the order arrives.
     */
    private String deviceCode;
    /**
     * The whole order, kept to hand to BigCabinPayDetailActivity.
     */
    private OrderInfo.DataBean orderData;
    /**
     * The order's shareSpec. It supplies the title, url, desc and image for a plain
     * (non-red-packet) share.
     */
    private CouponBean.DataBean couponData;
    //1000 微信, 1001 朋友圈, 1002 微博
    private int shareChannel;
    private String groupCode;
    /**
     * These two flags come from the caller and only matter when the order's couponShow is 1.
     */
    private boolean showCouponDialog;
    private boolean showCouponIcon;
    //是否分享红包
    private boolean redPacketShare;
    //红包id
    private int couponSlaveId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exercise_detail_big_cabin);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace title = (TextViewTypeFace) findViewById(R.id.title);
        TextViewTypeFace titleRight = (TextViewTypeFace) findViewById(R.id.title_right);
        title.setText("运动详情");
        titleRight.setText(getString(R.string.order_pay_title_right));

        bgImage = (ImageView) findViewById(R.id.device_info_bg);
        addressText = (TextViewTypeFace) findViewById(R.id.tv_exercise_address);
        deviceNumberText = (TextViewTypeFace) findViewById(R.id.tv_device_number);
        deviceDescText = (TextViewTypeFace) findViewById(R.id.tv_device_desc);
        dateText = (TextViewTypeFace) findViewById(R.id.tv_exercise_date);
        moneyText = (TextViewTypeFace) findViewById(R.id.tv_money_pay);
        TextViewTypeFace shareExercise = (TextViewTypeFace) findViewById(R.id.share_exercise);
        ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
        TextViewTypeFace username = (TextViewTypeFace) findViewById(R.id.tv_username);

        shareTicketView = (ImageView) findViewById(R.id.share_ticket);
        loadingView = (InterceptEventFrameLayout) findViewById(R.id.loading);

        rechargeText = (TextViewTypeFace) findViewById(R.id.tv_recharge_num);
        rechargeBackText = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);
        coinText = (TextViewTypeFace) findViewById(R.id.tv_coin_num);

        toolbar.setNavigationOnClickListener(this);
        titleRight.setOnClickListener(this);
        moneyText.setOnClickListener(this);
        shareExercise.setOnClickListener(this);
        shareTicketView.setOnClickListener(this);
        findViewById(R.id.go_pay_detail).setOnClickListener(this);
        findViewById(R.id.go_coin).setOnClickListener(this);

        // The avatar and name come from the cached UserInfo. When either is empty, the bundled
        // icon or a fixed slogan is shown instead.
        String headImg = UserInfo.getInstance().getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoader2.load(headImg, avatar);
        } else {
            avatar.setImageResource(R.drawable.icon_avatar);
        }
        String nickname = UserInfo.getInstance().getUserInfoData().realmGet$nickname();
        if (!TextUtils.isEmpty(nickname)) {
            username.setText(nickname);
        } else {
            username.setText("每天进步一点点~");
        }
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("exercise_detail_order_id");
        groupCode = getIntent().getStringExtra("group_code");
        showCouponDialog = getIntent().getBooleanExtra("extra_coupon_dialog_show", false);
        showCouponIcon = getIntent().getBooleanExtra("extra_coupon_icon_show", false);

        // The order request starts here. shareHelper is created after it and is first needed when
        // a share is tapped or a Weibo result arrives.
        presenter = new ExercisePresenter(this);
        presenter.loadOrderDetail(orderId, groupCode);
        shareHelper = new ShareHelper();
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelRequest();
        presenter.detachView();
        // The return event is tracked on every destroy, whatever path closed the screen.
        EventTracker.track(R.string.click_shareyundongxiangqing_return);
    }

    @Override
    public void onOrderLoaded(OrderInfo.DataBean orderInfo) {
        orderData = orderInfo;
        // deviceCode and couponData are taken from this reply. The feedback tap and the
        // plain-share path read them, so they are null until this method has run.
        deviceCode = orderData.mipaoCode;
        couponData = orderData.shareSpec;
        if (!TextUtils.isEmpty(orderData.background)) {
            ImageLoader2.load(orderData.background, bgImage);
        } else {
            bgImage.setImageResource(R.drawable.ydxq_bg_up);
        }
        addressText.setText(orderData.deviceDetailAddress);
        deviceNumberText.setText(String.format("NO.%s", orderData.mipaoCode));
        deviceDescText.setText(orderData.deviceName);

        // startTime is read as epoch milliseconds and formatted in the device's default locale and
        // time zone.
        Date start = new Date(orderData.startTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm", Locale.getDefault());
        dateText.setText(sdf.format(start));

        int cashBalance = orderData.cashBalance;
        int cashBackBalance = orderData.cashBackBalance;

        // The headline amount is the sum of both balances; for example, 300 + 200 formats 500.
        // Each part also gets its own line, which is hidden when that part is 0.
        moneyText.setText(MoneyFormatter.format(cashBalance + cashBackBalance));
        if (cashBalance == 0) {
            rechargeText.setVisibility(View.GONE);
        } else {
            rechargeText.setVisibility(View.VISIBLE);
            rechargeText.setText(String.format(getString(R.string.exercise_detail_pay_num_recharge),
                    MoneyFormatter.format(cashBalance)));
        }

        if (cashBackBalance == 0) {
            rechargeBackText.setVisibility(View.GONE);
        } else {
            rechargeBackText.setVisibility(View.VISIBLE);
            rechargeBackText.setText(String.format(getString(R.string.exercise_detail_pay_num_recharge_back),
                    MoneyFormatter.format(cashBackBalance)));
        }
        coinText.setText(String.valueOf(orderData.credits));

        // The ticket icon shows only when couponShow is 1 and the caller asked for either the
        // dialog or the icon. The dialog flag also opens the red-packet dialog at once.
        if (orderInfo.couponShow == 1) {
            if (showCouponDialog) {
                shareTicketView.setVisibility(View.VISIBLE);
                showRedPacketDialog();
            } else if (showCouponIcon) {
                shareTicketView.setVisibility(View.VISIBLE);
            } else {
                shareTicketView.setVisibility(View.GONE);
            }
        } else {
            shareTicketView.setVisibility(View.GONE);
        }
    }

    /**
     * Reply to loadShareCoupon. The red packet's own content replaces shareSpec for this share,
     * and slaveId is kept for cancelCouponShare.
     */
    @Override
    public void onCouponLoaded(CouponBean.DataBean couponDto) {
        //红包id
        couponSlaveId = couponDto.slaveId;
        // On the red-packet path the sheet is closed only here, because shareToChannel leaves it
        // open while the coupon loads.
        dismissShareDialog();
        // Weibo receives the title and url joined into one text. Otherwise the last argument is
        // true for channel 1000 and false for 1001.
        if (shareChannel == 1002) {
            shareHelper.shareToWeibo(
                    this,
                    couponDto.title + couponDto.url);
        } else {
            shareHelper.shareToWechat(
                    couponDto.url,
                    couponDto.title,
                    couponDto.desc,
                    couponDto.image,
                    shareChannel == 1000);
        }
    }

    public void showShareDialog() {
        // A fresh bottom sheet is built on every call, with its four buttons wired to onClick.
        shareDialog = new BottomSheetDialog(this);
        View dialogView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.dialog_share, null);
        dialogView.findViewById(R.id.share_wechat).setOnClickListener(this);
        dialogView.findViewById(R.id.share_friend_circle).setOnClickListener(this);
        dialogView.findViewById(R.id.share_weibo).setOnClickListener(this);
        dialogView.findViewById(R.id.close).setOnClickListener(this);
        shareDialog.setContentView(dialogView);
        shareDialog.show();
    }

    public void dismissShareDialog() {
        // Null until showShareDialog first runs.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    public void showRedPacketDialog() {
        // Built once and reused; its background image and close button route to onClick.
        if (redPacketDialog == null) {
            View view = View.inflate(MPApplication.getContext(),
                    R.layout.dialog_share_red_packet,
                    null);
            view.findViewById(R.id.iv_red_packet_bg).setOnClickListener(this);
            view.findViewById(R.id.iv_close).setOnClickListener(this);
            redPacketDialog = new CustomDialog.CustomDialogBuilder(this)
                    .setView(view)
                    .setGravity(Gravity.CENTER)
                    .build();
        }
        redPacketDialog.show();
    }

    public void dismissRedPacketDialog() {
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
    }

    @Override
    public void onShareSuccess() {
        // The event id depends on shareChannel and redPacketShare. While shareChannel is still 0
        // (no channel tapped yet), no case matches and nothing is tracked.
        Properties properties = new Properties();
        properties.put("shareResult", String.valueOf(true));
        switch (shareChannel) {
            case 1000:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaoweixin :
                        R.string.click_shareyundongxiangqing_lijifenxiang_weixin, properties);
                break;
            case 1001:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaopengyouquan :
                        R.string.click_shareyundongxiangqing_lijifenxiang_pengyouquan, properties);
                break;
            case 1002:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaoweibo :
                        R.string.click_shareyundongxiangqing_lijifenxiang_weibo, properties);
                break;
        }
    }

    @Override
    public void onShareFail() {
        Properties properties = new Properties();
        properties.put("shareResult", String.valueOf(false));
        switch (shareChannel) {
            case 1000:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaoweixin :
                        R.string.click_shareyundongxiangqing_lijifenxiang_weixin, properties);
                break;
            case 1001:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaopengyouquan :
                        R.string.click_shareyundongxiangqing_lijifenxiang_pengyouquan, properties);
                break;
            case 1002:
                EventTracker.track(redPacketShare ? R.string.app_fahongbao_fenxiangdaoweibo :
                        R.string.click_shareyundongxiangqing_lijifenxiang_weibo, properties);
                break;
        }
        // A red packet whose share failed or was cancelled is released on a TaskExecutor thread,
        // using the slaveId saved by the latest onCouponLoaded.
        if (redPacketShare) {
            TaskExecutor.getInstance().execute(() -> ApiClient.getInstance().cancelCouponShare(couponSlaveId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_ticket:
                EventTracker.track(R.string.click_shareyundongxiangqing_fahongbao);
                showRedPacketDialog();
                break;
            case R.id.go_coin:
                EventTracker.track(R.string.click_shareyundongxiangqing_huodejinbiquchakan);
                Intent gold = new Intent(getApplicationContext(), GoldRecordActivity.class);
                gold.putExtra("gold_click_track_event", "gold_from_exercise_detail");
                openActivity(gold);
                break;
            case R.id.tv_money_pay:
            case R.id.go_pay_detail:
                EventTracker.track(R.string.click_shareyundongxiangqing_yundonghuafeiquchakan);
                Intent intent = new Intent(getApplicationContext(), BigCabinPayDetailActivity.class);
                intent.putExtra("order_info", orderData);
                openActivity(intent);
                break;
            case R.id.title_right:
                EventTracker.track(R.string.click_shareyundongxiangqing_wtfkui);
                Intent repair = new Intent(getApplicationContext(), FeedbackIssueActivity.class);
                // The intent's orderId string is parsed to int for the feedback screen.
                repair.putExtra("issue_order_id", Integer.parseInt(orderId));
                repair.putExtra("issue_device_number", deviceCode);
                openActivity(repair);
                break;
            case R.id.share_wechat:
                // Each share button records its channel before calling shareToChannel, because
                // that value later picks the share target and the tracking event.
                shareChannel = 1000;
                shareToChannel();
                break;
            case R.id.share_friend_circle:
                shareChannel = 1001;
                shareToChannel();
                break;
            case R.id.share_weibo:
                shareChannel = 1002;
                shareToChannel();
                break;
            case R.id.iv_close:
                EventTracker.track(R.string.app_fahongbao_close);
                dismissRedPacketDialog();
                break;
            case R.id.iv_red_packet_bg:
                // Marks this share as a red packet, so the next channel tap goes through
                // loadShareCoupon instead of shareSpec.
                redPacketShare = true;
                dismissRedPacketDialog();
                showShareDialog();
                break;
            case R.id.share_exercise:
                EventTracker.track(R.string.click_shareyundongxiangqing_lijifenxiang);
                // Reset so that a plain share made after a red packet uses shareSpec and the plain
                // tracking events.
                redPacketShare = false;
                showShareDialog();
                break;
            case R.id.close:
                EventTracker.track(R.string.click_shareyundongxiangqing_close);
                dismissShareDialog();
                break;
            default:
                // Anything else, such as the toolbar navigation icon, closes the screen.
                finish();
                break;
        }
    }

    private void shareToChannel() {
        // Red-packet content is fetched from the server first, and onCouponLoaded completes the
        // share.
        if (redPacketShare) {
            presenter.loadShareCoupon(orderId);
        } else {
            dismissShareDialog();
            if (shareChannel == 1002) {
                shareHelper.shareToWeibo(
                        this,
                        couponData.title + couponData.url);
            } else {
                shareHelper.shareToWechat(
                        couponData.url,
                        couponData.title,
                        couponData.desc,
                        couponData.image,
                        shareChannel == 1000);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo reports the share result through a new intent. When the helper holds a handler,
        // that handler turns the intent into onWbShareSuccess, onWbShareCancel or onWbShareFail.
        WbShareHandler weiboHandler = shareHelper.getWbShareHandler();
        if (weiboHandler != null) {
            weiboHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.show("分享成功");
        onShareSuccess();
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show("分享取消");
        // A cancelled Weibo share counts as a failure: it is tracked with shareResult false and
        // releases any red packet.
        onShareFail();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show("分享失败");
        onShareFail();
    }

    @Override
    public void onRedPacketToggle(boolean gone) {}
}
