/*
 * Shows the details of one finished exercise order and runs the sharing and reward pop-ups around
 * it. initData reads the order id and display flags from the launching Intent and asks
 * ExercisePresenter for the order. onOrderLoaded fills the views, decides whether the coupon icon
 * and the red-packet dialog apply, then asks for the unlock state. onUnlockState either shows a
 * timed help overlay, whose close button later shows the dialogs, or shows the dialogs straight
 * away. Sharing goes through a bottom sheet whose buttons set shareChannel before shareContent; a
 * red-packet share first fetches coupon data and shares in onCouponLoaded, a plain share uses the
 * order's shareSpec, and results end in onShareSuccess or onShareFail.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.CouponBean;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.ShareContract;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.helper.TaskExecutor;
import com.ixlavex.moudles.once.ExerciseOncePayDetailActivity;
import com.ixlavex.moudles.repair.FeedbackIssueActivity;
import com.ixlavex.network.ApiClient;
import com.ixlavex.presenter.ExercisePresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.MoneyFormatter;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.InterceptEventFrameLayout;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.util.Properties;

public class ExerciseDetailActivity extends BaseActivity
        implements View.OnClickListener, ShareContract.ShareView,
        TimeText.TimeListener, WbShareCallback {
    /**
     * Values stored in shareChannel by the share sheet buttons; they only need to differ, since
     * onCouponLoaded, shareContent and the result handlers just compare or switch on them.
     */
    private static final int SHARE_TYPE_WECHAT = 1000;
    private static final int SHARE_TYPE_FRIEND_CIRCLE = 1001;
    private static final int SHARE_TYPE_WEIBO = 1002;

    /**
     * True when the current share started from the red-packet dialog. It makes shareContent fetch
     * coupon data first, picks the red-packet event names when logging, and makes a failed or
     * cancelled share call cancelCouponShare. The plain share button resets it to false.
     */
    private boolean isRedPacketShare = false;
    private String orderId;
    /**
     * Read once from the launching Intent in initData. onOrderLoaded combines these flags with the
     * order's couponShow to decide the ticket icon and which dialog to show later.
     */
    private boolean showCouponDialog;
    private boolean showCouponIcon;
    private boolean showBounty;
    private boolean showUseHelp;
    private String bountyUrl;
    private String bountyMessage;
    private ShareHelper shareHelper;
    /**
     * Last share button pressed, zero until then. A share result that arrives with no channel set
     * matches no case in onShareSuccess or onShareFail and logs nothing.
     */
    private int shareChannel;
    private String mipaoCode;
    /**
     * initData overwrites this with the extra, and getStringExtra gives null when the Intent lacks
     * it.
     */
    private String groupCode = "";
    // view
    private ImageView bgImage;
    private TextViewTypeFace addressText;
    private TextViewTypeFace deviceNumberText, beatNumText, durationText, energyText, payMoneyText, rechargeNumText, rechargeBackNumText;
    private TextViewTypeFace coinNumText;
    private ImageView ticketImage;
    private InterceptEventFrameLayout loadingLayout;
    private CustomDialog redPacketDialog, bountyDialog;
    private BottomSheetDialog shareDialog;
    /**
     * Taken from each coupon response and sent back by cancelCouponShare when a red-packet share
     * fails or is cancelled.
     */
    private int slaveId;
    private TimeText unlockTimeText;
    private ConstraintLayout lockedPop, unlockPop;
    private FrameLayout useHelpRoot;

    // 请求
    private ExercisePresenter presenter;
    // 数据
    private OrderInfo.DataBean orderInfo;
    /**
     * Share content for a plain share, taken from the order's shareSpec in onOrderLoaded.
     */
    private CouponBean.DataBean couponData;

    /**
     * Set in onOrderLoaded and read once the unlock check or the help overlay is done, to decide
     * which deferred dialog to show.
     */
    private boolean bountyShown = false;
    private boolean redPacketShown = false;

    /**
     * Binds the views and routes every click to onClick. The toolbar navigation button has none of
     * the ids that onClick lists, so it reaches the default case and finishes. Order data is
     * filled in later by onOrderLoaded.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_exercise_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextViewTypeFace titleView = (TextViewTypeFace) findViewById(R.id.title);
        TextViewTypeFace titleRight = (TextViewTypeFace) findViewById(R.id.title_right);
        titleView.setText("运动详情");
        titleRight.setText(getString(R.string.order_pay_title_right));

        bgImage = (ImageView) findViewById(R.id.device_info_bg);
        addressText = (TextViewTypeFace) findViewById(R.id.tv_exercise_address);
        deviceNumberText = (TextViewTypeFace) findViewById(R.id.tv_device_number);
        beatNumText = (TextViewTypeFace) findViewById(R.id.tv_beat_num);
        durationText = (TextViewTypeFace) findViewById(R.id.tv_exercise_duration);
        energyText = (TextViewTypeFace) findViewById(R.id.tv_exercise_info_energy);
        payMoneyText = (TextViewTypeFace) findViewById(R.id.tv_money_pay);
        TextViewTypeFace shareExercise = (TextViewTypeFace) findViewById(R.id.share_exercise);
        ImageView avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        TextViewTypeFace username = (TextViewTypeFace) findViewById(R.id.tv_username);
        ticketImage = (ImageView) findViewById(R.id.share_ticket);
        loadingLayout = (InterceptEventFrameLayout) findViewById(R.id.loading);

        rechargeNumText = (TextViewTypeFace) findViewById(R.id.tv_recharge_num);
        rechargeBackNumText = (TextViewTypeFace) findViewById(R.id.tv_recharge_back_num);
        coinNumText = (TextViewTypeFace) findViewById(R.id.tv_coin_num);

        useHelpRoot = (FrameLayout) findViewById(R.id.use_help_root);
        lockedPop = (ConstraintLayout) findViewById(R.id.locked_pop);
        findViewById(R.id.locked_pop_btn).setOnClickListener(this);
        unlockPop = (ConstraintLayout) findViewById(R.id.unlock_pop);
        unlockTimeText = (TimeText) findViewById(R.id.unlock_time);
        findViewById(R.id.unLock_btn).setOnClickListener(this);
        unlockTimeText.setTimeChangeListener(this);

        toolbar.setNavigationOnClickListener(this);
        titleRight.setOnClickListener(this);
        payMoneyText.setOnClickListener(this);
        shareExercise.setOnClickListener(this);
        ticketImage.setOnClickListener(this);
        findViewById(R.id.go_pay_detail).setOnClickListener(this);
        findViewById(R.id.go_coin).setOnClickListener(this);

        // TextUtils.isEmpty covers both null and "", so either one falls back to the bundled
        // avatar icon.
        String headImg = UserInfo.getInstance().getHeadImg();
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoader2.load(headImg, avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.icon_avatar);
        }
        // An empty or null nickname falls back to a fixed greeting text.
        String usernameString = UserInfo.getInstance().getUserInfoData().realmGet$nickname();
        if (!TextUtils.isEmpty(usernameString)) {
            username.setText(usernameString);
        } else {
            username.setText("每天进步一点点~");
        }
    }

    /**
     * Reads all launch extras before starting the order request, because onOrderLoaded and
     * onUnlockState read these flags. Boolean extras default to false, so an Intent carrying only
     * the order id shows no coupon icon, no dialog and no help overlay.
     */
    @Override
    protected void initData() {

        orderId = getIntent().getStringExtra("exercise_detail_order_id");
        groupCode = getIntent().getStringExtra("group_code");
        showCouponDialog = getIntent().getBooleanExtra("extra_coupon_dialog_show", false);
        showCouponIcon = getIntent().getBooleanExtra("extra_coupon_icon_show", false);
        showBounty = getIntent().getBooleanExtra("extra_bounty_pop", false);
        bountyUrl = getIntent().getStringExtra("extra_bounty_url");
        bountyMessage = getIntent().getStringExtra("extra_bounty_message");
        showUseHelp = getIntent().getBooleanExtra("pay_order_show_use_help", false);

        presenter = new ExercisePresenter(this);
        presenter.loadOrderDetail(orderId, groupCode);
        // shareHelper must exist before any share button or onNewIntent runs, since both use it
        // without a null check.
        shareHelper = new ShareHelper();
    }

    /**
     * Cancels pending requests before detaching the presenter, then stops and releases the unlock
     * countdown. The return event is logged on every destroy, including one caused by the default
     * finish in onClick.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        presenter.cancelRequest();
        // 释放presenter
        presenter.detachView();

        stopUnlockTimer();

        EventTracker.track(R.string.click_shareyundongxiangqing_return);
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequest();
    }

    /**
     * Adds the full-screen loadingLayout overlay on top of the base loading state; hideLoading
     * removes it again.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Used both from onDestroy and when the help overlay is closed by either of its buttons.
     */
    private void stopUnlockTimer() {
        unlockTimeText.stopTimer();
        unlockTimeText.release();
    }

    /**
     * Stores the order, the mipaoCode (later sent to the feedback screen) and the shareSpec, then
     * fills the views. The ticket icon shows only when couponShow is 1 and either showCouponDialog
     * or showCouponIcon is set. redPacketShown is set only when showCouponDialog is set and
     * showBounty is not, and bountyShown copies showBounty, so at most one dialog is queued.
     * Example: with couponShow 1, showCouponDialog true and showBounty true, the icon is visible,
     * bountyShown is true and redPacketShown stays false.
     */
    @Override
    public void onOrderLoaded(OrderInfo.DataBean dataBean) {
        orderInfo = dataBean;
        mipaoCode = dataBean.mipaoCode;
        couponData = dataBean.shareSpec;
        // 加载背景
        if (!TextUtils.isEmpty(dataBean.background)) {
            ImageLoader2.load(dataBean.background, bgImage);
        } else {
            bgImage.setImageResource(R.drawable.ydxq_bg_up);
        }
        addressText.setText(dataBean.deviceName);
        deviceNumberText.setText(String.format("NO.%s", dataBean.mipaoCode));
        beatNumText.setText(orderInfo.surpassRatio);
        durationText.setText(String.valueOf(dataBean.timeString));
        energyText.setText(String.valueOf(dataBean.biscuits));
        // The integer amount is turned into display text by MoneyFormatter, and a currency suffix
        // is appended after it.
        int totalPayAmount = dataBean.payChannel.totalPayAmount;
        payMoneyText.setText(String.format("%s元", MoneyFormatter.format(totalPayAmount)));
        coinNumText.setText(String.valueOf(dataBean.credits));

        bountyShown = showBounty;
        // 显示或隐藏抵用券图标
        if (dataBean.couponShow == 1) {
            if (showCouponDialog) {
                ticketImage.setVisibility(View.VISIBLE);
                if (!showBounty) {
                    redPacketShown = true;
                }
            } else if (showCouponIcon) {
                ticketImage.setVisibility(View.VISIBLE);
            } else {
                ticketImage.setVisibility(View.GONE);
            }
        } else {
            ticketImage.setVisibility(View.GONE);
        }

        // Called last, so that onUnlockState sees bountyShown and redPacketShown already set.
        presenter.checkUnlockState();

    }

    /**
     * Second half of a red-packet share, reached after shareContent asks for coupon data. It keeps
     * slaveId for a possible cancel, closes the sheet and shares on the channel chosen earlier.
     * Any channel other than Weibo goes to shareToWechat, whose last argument is true only for the
     * WeChat chat channel, so the friend circle passes false. Weibo gets the title and url joined
     * with no separator.
     */
    @Override
    public void onCouponLoaded(CouponBean.DataBean couponData) {

        slaveId = couponData.slaveId;

        dismissShareDialog();

        // 微博
        if (shareChannel == SHARE_TYPE_WEIBO) {
            shareHelper.shareToWeibo(this, couponData.title + couponData.url);
            // 微信
        } else {
            shareHelper.shareToWechat(couponData.url, couponData.title, couponData.desc, couponData.image, shareChannel == SHARE_TYPE_WECHAT);
        }

    }

    /**
     * Builds a new sheet on each call and replaces the field, so dismissShareDialog only reaches
     * the most recent sheet. Its four buttons are routed to onClick.
     */
    public void showShareDialog() {
        shareDialog = new BottomSheetDialog(this);
        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_share, null);
        contentView.findViewById(R.id.share_wechat).setOnClickListener(this);
        contentView.findViewById(R.id.share_friend_circle).setOnClickListener(this);
        contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        shareDialog.setContentView(contentView);
        shareDialog.show();
    }

    public void dismissShareDialog() {
        if (shareDialog != null) shareDialog.dismiss();
    }

    /**
     * Built once and then reused. It is shown from the ticket icon, from onUnlockState and from
     * onUnlockClose.
     */
    public void showRedPacketDialog() {
        if (redPacketDialog == null) {
            View redPacketContent = View.inflate(MPApplication.getContext(), R.layout.dialog_share_red_packet, null);
            redPacketContent.findViewById(R.id.iv_red_packet_bg).setOnClickListener(this);
            redPacketContent.findViewById(R.id.iv_close).setOnClickListener(this);
            redPacketDialog = new CustomDialog.CustomDialogBuilder(this)
                    .setView(redPacketContent)
                    .setGravity(Gravity.CENTER)
                    .build();
        }
        redPacketDialog.show();
    }

    public void dismissRedPacketDialog() {
        if (redPacketDialog != null) redPacketDialog.dismiss();
    }

    /**
     * Logs the share with shareResult "true". The event name depends on both shareChannel and
     * isRedPacketShare. onWbShareSuccess reaches this method.
     */
    @Override
    public void onShareSuccess() {
        Properties properties = new Properties();
        properties.put("shareResult", String.valueOf(true));
        switch (shareChannel) {
            case SHARE_TYPE_WEIBO:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaoweibo : R.string.click_shareyundongxiangqing_lijifenxiang_weibo, properties);
                break;
            case SHARE_TYPE_WECHAT:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaoweixin : R.string.click_shareyundongxiangqing_lijifenxiang_weixin, properties);
                break;
            case SHARE_TYPE_FRIEND_CIRCLE:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaopengyouquan : R.string.click_shareyundongxiangqing_lijifenxiang_pengyouquan, properties);
                break;
        }
    }

    /**
     * Logs the same events as onShareSuccess, but with shareResult "false". For a red-packet share
     * it also hands cancelCouponShare(slaveId) to TaskExecutor. A Weibo cancel also comes here, so
     * a cancelled red-packet share cancels the coupon too.
     */
    @Override
    public void onShareFail() {
        Properties properties = new Properties();
        properties.put("shareResult", String.valueOf(false));
        switch (shareChannel) {
            case SHARE_TYPE_WEIBO:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaoweibo : R.string.click_shareyundongxiangqing_lijifenxiang_weibo, properties);
                break;
            case SHARE_TYPE_WECHAT:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaoweixin : R.string.click_shareyundongxiangqing_lijifenxiang_weixin, properties);
                break;
            case SHARE_TYPE_FRIEND_CIRCLE:
                EventTracker.track(isRedPacketShare ? R.string.app_fahongbao_fenxiangdaopengyouquan : R.string.click_shareyundongxiangqing_lijifenxiang_pengyouquan, properties);
                break;
        }

        if (isRedPacketShare) {
            TaskExecutor.getInstance().execute(() -> ApiClient.getInstance().cancelCouponShare(slaveId));
        }
    }

    /**
     * If help was requested and the unlock succeeded, it shows the overlay with the unlock pop and
     * starts the countdown; the queued dialog then waits for onUnlockClose. Otherwise the queued
     * dialog shows now. Example: showUseHelp is true but successUnlocked is false, so the dialog
     * shows at once. onOrderLoaded queues at most one of the two.
     */
    @Override
    public void onUnlockState(boolean successUnlocked) {
        if (showUseHelp && successUnlocked) {
            useHelpRoot.setVisibility(View.VISIBLE);
            unlockPop.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the locked pop's layout space while it stays hidden, until onTimeUp
            // shows it.
            lockedPop.setVisibility(View.INVISIBLE);
            // 30000 ms is 30 seconds. onTick2 shows the seconds left, and onTimeUp swaps to the
            // locked pop.
            unlockTimeText.resumeTimer(30000L, true);
        } else {
            if (bountyShown) {
                showBountyDialog();
            }
            if (redPacketShown) {
                showRedPacketDialog();
            }
        }
    }

    /**
     * Does nothing unless the bounty extra was set. The dialog is built on the first call and
     * reused afterwards, with the message text taken from the launch extra.
     */
    private void showBountyDialog() {
        if (!showBounty) return;
        if (bountyDialog == null) {
            bountyShown = true;
            View bountyView = View.inflate(MPApplication.getContext(), R.layout.dialog_bounty, null);
            // The cast needs bounty_cl to have a LinearLayout parent in dialog_bounty. The width
            // is set on the params directly and takes effect at the next layout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bountyView.findViewById(R.id.bounty_cl).getLayoutParams();
            layoutParams.width = MPApplication.screenWidth;
            bountyView.findViewById(R.id.dialog_bounty_img).setOnClickListener(this);
            bountyView.findViewById(R.id.dialog_bounty_close).setOnClickListener(this);
            TextViewTypeFace bountyTv = (TextViewTypeFace) bountyView.findViewById(R.id.dialog_bounty_tv);
            bountyTv.setText(bountyMessage);
            bountyDialog = new CustomDialog.CustomDialogBuilder(this)
                    .setView(bountyView)
                    .setGravity(Gravity.CENTER)
                    .build();
        }
        bountyDialog.show();
    }

    @Override
    public void onCancel() {

    }

    /**
     * One handler serves the activity's own views and the views inside the share sheet, the
     * red-packet dialog and the bounty dialog. Any id that isn't listed finishes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                EventTracker.track(R.string.click_shareyundongxiangqing_wtfkui);
                Intent intent = new Intent(getApplicationContext(), FeedbackIssueActivity.class);
                // The feedback screen takes the order id as an int, so orderId must be a decimal
                // integer string here, or parseInt throws.
                intent.putExtra("issue_order_id", Integer.parseInt(orderId));
                intent.putExtra("issue_device_number", mipaoCode);
                openActivity(intent);
                break;
            case R.id.tv_money_pay:
            case R.id.go_pay_detail:
                EventTracker.track(R.string.click_shareyundongxiangqing_yundonghuafeiquchakan);
                // A null or empty sportTimeDetailList opens PayDetailActivity, and a list with
                // entries opens ExerciseOncePayDetailActivity. Both receive the whole orderInfo,
                // so the order must have loaded first.
                if (orderInfo.sportTimeDetailList == null || orderInfo.sportTimeDetailList.size() == 0) {
                    intent = new Intent(getApplicationContext(), PayDetailActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), ExerciseOncePayDetailActivity.class);
                }
                intent.putExtra("order_info", orderInfo);
                openActivity(intent);
                break;
            case R.id.go_coin:
                EventTracker.track(R.string.click_shareyundongxiangqing_huodejinbiquchakan);
                intent = new Intent(getApplicationContext(), GoldRecordActivity.class);
                // GoldRecordActivity picks its event names from this extra; any value other than
                // "gold_from_slider" selects its second set.
                intent.putExtra("gold_click_track_event", "gold_from_exercise_detail");
                openActivity(intent);
                break;
            case R.id.share_ticket:
                EventTracker.track(R.string.click_shareyundongxiangqing_fahongbao);
                showRedPacketDialog();
                break;
            case R.id.share_exercise:
                EventTracker.track(R.string.click_shareyundongxiangqing_lijifenxiang);
                // Resetting the flag makes a plain share use the order's shareSpec even after an
                // earlier red-packet share.
                isRedPacketShare = false;
                showShareDialog();
                break;
            case R.id.share_wechat:
                // The channel must be set before shareContent runs, and the later share callbacks
                // read it again.
                shareChannel = SHARE_TYPE_WECHAT;
                shareContent();
                break;
            case R.id.share_friend_circle:
                shareChannel = SHARE_TYPE_FRIEND_CIRCLE;
                shareContent();
                break;
            case R.id.share_weibo:
                shareChannel = SHARE_TYPE_WEIBO;
                shareContent();
                break;
            case R.id.close:
                EventTracker.track(R.string.click_shareyundongxiangqing_close);
                dismissShareDialog();
                break;
            case R.id.iv_close:
                EventTracker.track(R.string.app_fahongbao_close);
                dismissRedPacketDialog();
                break;
            case R.id.dialog_bounty_img:
                openWebPage(bountyUrl);
                break;
            case R.id.dialog_bounty_close:
                // This button exists only inside the bounty dialog, so bountyDialog has already
                // been built when the click arrives.
                bountyDialog.dismiss();
                break;
            case R.id.unLock_btn:
            case R.id.locked_pop_btn:
                // Both buttons close the overlay, whether the countdown is still running or has
                // already finished.
                onUnlockClose();
                break;
            case R.id.iv_red_packet_bg:
                // Marks the share as a red-packet share and swaps this dialog for the share sheet;
                // the coupon is fetched only after a channel is picked.
                isRedPacketShare = true;
                dismissRedPacketDialog();
                showShareDialog();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Ends the help overlay and then shows the dialog queued in onOrderLoaded, the same one
     * onUnlockState shows when there is no overlay.
     */
    private void onUnlockClose() {
        stopUnlockTimer();
        useHelpRoot.setVisibility(View.GONE);
        if (bountyShown) {
            showBountyDialog();
        }
        if (redPacketShown) {
            showRedPacketDialog();
        }
    }

    /**
     * A red-packet share only requests coupon data here, and the sheet stays open until
     * onCouponLoaded shares it. A plain share closes the sheet and shares the order's shareSpec
     * right away.
     */
    private void shareContent() {
        // 如果是红包分享，先获取分享信息，在分享
        if (isRedPacketShare) {
            presenter.loadShareCoupon(orderId);
            // 否则购买运动分享
        } else {
            dismissShareDialog();

            // 微博
            if (shareChannel == SHARE_TYPE_WEIBO) {
                shareHelper.shareToWeibo(this, couponData.title + couponData.url);
            } else {
                shareHelper.shareToWechat(couponData.url, couponData.title, couponData.desc, couponData.image, shareChannel == SHARE_TYPE_WECHAT);
            }
        }
    }

    /**
     * The Weibo SDK returns its share result as a new Intent. doResultIntent passes that result to
     * the onWbShare callbacks below, and nothing is delivered when getWbShareHandler returns null.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WbShareHandler wbShareHandler = shareHelper.getWbShareHandler();
        if (wbShareHandler != null) {
            wbShareHandler.doResultIntent(intent, this);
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
        onShareFail();
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show("分享失败");
        onShareFail();
    }

    /**
     * Integer division truncates the value, so 29500 ms left shows as 29.
     */
    @Override
    public void onTick2(long millisUntilFinished) {
        unlockTimeText.setText(String.format("%s秒后", millisUntilFinished / 1000));
    }

    /**
     * The overlay stays on screen with the locked pop until the user presses its button.
     */
    @Override
    public void onTimeUp() {
        unlockPop.setVisibility(View.GONE);
        lockedPop.setVisibility(View.VISIBLE);
    }
}
