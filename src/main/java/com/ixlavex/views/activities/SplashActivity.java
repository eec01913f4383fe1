/*
 * Runs the launch screen: it shows a logo or a personalised greeting, asks for agreement to the
 * usage terms on first run, checks permissions, then routes to the guide, a launch advert or the
 * main screen. initData starts the advert query, and its result comes back as EventBus events on
 * the main thread that set advertisingReady and advertisingData. Navigation starts from one of
 * three triggers: the end of the logo bounce, the agree button or a permission result, and each
 * goes through navigateNext. Once permissions are in place, a first install opens the guide.
 * Otherwise a received advert is shown, or after a two-second wait the main screen opens.
 */
package com.ixlavex.views.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.OpenAdvertisingData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.manager.PermissionPresenter;
import com.ixlavex.manager.PayManager;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.openadvertising.OpenAdvertisingActivity;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.utils.ZipUtil;
import com.ixlavex.views.customviews.TextViewTypeFace;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity implements
        Animator.AnimatorListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * Only the bounce-down animator is stored and listened to; its being non-null also marks that
     * the animation has already been started.
     */
    private ObjectAnimator logoAnimator;
    private ImageView logoImg;
    /**
     * Its checkPermissions gates every path onward; permission outcomes return through the
     * EasyPermissions callbacks below.
     */
    private PermissionPresenter splashHelper;
    //是否拉取到广告数据
    private boolean advertisingReady = false;
    private OpenAdvertisingData advertisingData;


    private LinearLayout sayHiLayout;
    private RoundedImageView headImg;
    private TextViewTypeFace titleTv, descTv;
    private ViewStub agreementStub;
    /**
     * Read once in initData. Agreeing later through the button does not change it, because that
     * path navigates at once instead of animating.
     */
    private boolean agreed;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        logoImg = findViewById(R.id.logo_img);
        sayHiLayout = findViewById(R.id.say_hi_ll);
        headImg = findViewById(R.id.head_img);
        titleTv = findViewById(R.id.title_tv);
        descTv = findViewById(R.id.desc_tv);
        agreementStub = findViewById(R.id.use_agreement);
        splashHelper = new PermissionPresenter(this);
        prepareAmapData();
        updateSayHi();
    }

    /**
     * 自定义开机动画：打招呼
     */
    private void updateSayHi() {
        try {
            // The greeting replaces the logo only for a logged-in user who has a sport record;
            // both views use INVISIBLE, so the layout keeps their space.
            boolean readyData = UserInfo.getInstance().isLogin() && UserInfo.getInstance().hasSportRecord();
            sayHiLayout.setVisibility(readyData ? View.VISIBLE : View.INVISIBLE);
            logoImg.setVisibility(readyData ? View.INVISIBLE : View.VISIBLE);
            if (readyData) {
                UserInfoData userInfoData = UserInfo.getInstance().getUserInfoData();
                // A null profile gives an empty path to the image loader.
                String imgPath = userInfoData == null ? "" : userInfoData.realmGet$header().realmGet$sUrl();
                ImageLoader2.load(imgPath, headImg);
                String desc = UserInfo.getInstance().getSayHiDesc();
                if (!TextUtils.isEmpty(desc)) {
                    showSayHiText(desc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSayHiText(String desc) {
        try {
            // The text is a title, then '=', then lines separated by '='. For example, "Hi=Line
            // one=Line two" gives the title "Hi" and a two-line body. With no '=', indexOf returns
            // -1, substring throws and the catch leaves both texts unchanged.
            int index = desc.indexOf("=");
            String title = desc.substring(0, index);
            String content = desc.substring(index + 1);
            content = content.replace("=", "\n");
            titleTv.setText(title);
            descTv.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化高德 自定义地图样式文件
     */
    private void prepareAmapData() {
        try {
            ZipUtil zipUtil = new ZipUtil();
            //文件已存在时不再拷贝
            if (!zipUtil.exists("amap_custom.data")) {
                zipUtil.copyFromAssets("amap_custom.data");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        //注册eventBus
        EventBus.getDefault().register(this);
        //检查是否存在本地支付订单
        PayManager.getInstance().checkLocalPayOrder();
        //查询启动界面广告
        PayManager.getInstance().queryOpeningAdvertising();
        // The flag is written by the agree button in onClick.
        agreed = preferences.getBoolean("splash_use_agree", false);
        // Without agreement the terms overlay is inflated and nothing navigates until the user
        // taps agree; onResume also skips the animation.
        if (!agreed) {
            showUseAgreement();
        }
    }

    @Override
    protected boolean enableDefaultSetup() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Removing the listeners stops a still-running bounce from reaching onAnimationEnd and
        // navigating from a destroyed activity.
        if (logoAnimator != null) {
            logoAnimator.removeAllListeners();
            logoAnimator = null;
        }
        splashHelper = null;
        // Cancels the advert query started in initData, identified by the openingAdvertising tag.
        PayManager.getInstance().cancelRequest("openingAdvertising");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //已同意协议时播放动画
        if (agreed && logoAnimator == null) {
            // Plays once: returning from the permission dialog or settings goes on through
            // onPermissionsGranted or onActivityResult instead.
            playLogoAnimation();
        }
    }

    /**
     * 进入首页处动画
     */
    private void playLogoAnimation() {
        // Two-stage motion: the second animator first raises the logo 150 pixels in 300ms, then
        // logoAnimator bounces it back to 0 over 700ms. Only logoAnimator carries the listener, so
        // onAnimationEnd fires after about one second in total.
        logoAnimator = ObjectAnimator.ofFloat(logoImg, "translationY", -150, 0);
        logoAnimator.setDuration(700);
        logoAnimator.addListener(this);
        logoAnimator.setInterpolator(new BounceInterpolator());

        ObjectAnimator animator = ObjectAnimator.ofFloat(logoImg, "translationY", 0, -150);
        animator.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.play(logoAnimator).after(animator);
        set.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    /**
     * 显示用户协议
     */
    private void showUseAgreement() {
        // A ViewStub can be inflated only once; this runs only from initData when the terms have
        // not yet been agreed.
        View inflate = agreementStub.inflate();
        TextViewTypeFace topTv = inflate.findViewById(R.id.part_top);
        TextViewTypeFace bottomTv = inflate.findViewById(R.id.part_bottom);
        inflate.findViewById(R.id.part_agree).setOnClickListener(this);

        setupAgreementTop(topTv);
        setupAgreementBottom(bottomTv);
    }

    private void setupAgreementBottom(TextViewTypeFace bottomTv) {
        String source = getString(R.string.splash_use_part_bottom);
        SpannableString ss = new SpannableString(source);
        // Both spans are found by searching the resource string for the two bracketed titles, so
        // the string must contain both. A missing title gives indexOf -1, and setSpan rejects that
        // range.
        int subLength = "《用户服务协议》".length();
        ForegroundColorSpan userColor = new ForegroundColorSpan(Color.parseColor("#FF5555"));
        ForegroundColorSpan priColor = new ForegroundColorSpan(Color.parseColor("#FF5555"));
        ClickableSpan privacyUser = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebPage(ApiUrls.USER_AGREEMENT_URL);
            }
        };

        ClickableSpan privacyPri = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebPage("https://app.example/privacyPolicy.html");
            }
        };

        int userStart = source.indexOf("《用户服务协议》");
        int userEnd = userStart + subLength;
        ss.setSpan(privacyUser, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        int priStart = source.indexOf("《隐私协议》");
        int priEnd = priStart + "《隐私协议》".length();
        ss.setSpan(privacyPri, priStart, priEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(userColor, userStart, userEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(priColor, priStart, priEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // A white highlight hides the default tint that shows on a span while it is pressed.
        bottomTv.setHighlightColor(Color.WHITE);
        bottomTv.setText(ss);
        //这个是一定要加的，没有就不能点击
        bottomTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupAgreementTop(TextViewTypeFace topTv) {
        String source = getString(R.string.splash_use_top_desc);
        SpannableString ss = new SpannableString(source);
        ForegroundColorSpan priColor = new ForegroundColorSpan(Color.parseColor("#FF5555"));
        ClickableSpan privacyPri = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                openWebPage("https://app.example/privacyPolicy.html");
            }
        };
        // The span runs from the first opening bracket through the first closing bracket, with the
        // closing bracket included, hence the +1 on the end index.
        int private_top_start = source.indexOf("《") ;
        int private_top_end = source.indexOf("》") + 1;
        ss.setSpan(privacyPri, private_top_start, private_top_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(priColor, private_top_start, private_top_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        topTv.setHighlightColor(Color.WHITE);
        topTv.setText(ss);
        //这个是一定要加的，没有就不能点击
        topTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openAdvertising(OpenAdvertisingData advertisingData) {
        // Delivered on the main thread, the same thread that runs the delayed check in
        // waitForAdvertising, so the flag needs no locking.
        advertisingReady = true;
        this.advertisingData = advertisingData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void error(String data) {
        advertisingReady = false;
        this.advertisingData = null;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        navigateNext();
    }

    private void navigateNext() {
        // When permissions are missing nothing happens here; the flow resumes from
        // onPermissionsGranted or onActivityResult.
        if (splashHelper.checkPermissions()) {
            //权限已具备
            navigateAfterAgreement();
        }
    }

    /**
     * 同意隐私协议和用户协议后
     */
    private void navigateAfterAgreement() {
        // first_installation defaults to true, so the guide opens until false is stored; the
        // advert is not considered on that path.
        if (preferences.getBoolean("first_installation", true)) {
            openActivity(GuideActivity.class);
            finish();
        } else {
            waitForAdvertising();
        }
    }

    private void waitForAdvertising() {
        //判断是否要显示开机启动广告
        if (advertisingReady) {
            //显示开机启动广告
            showAdvertising();
        } else {
            //等待2秒，判断广告接口是否有返回
            new Handler().postDelayed(() -> {
                // Left meanwhile: the user backed out of the start.
                if (isFinishing()) return;
                if (advertisingReady) {
                    //显示开机启动广告
                    showAdvertising();
                } else {
                    //进入首页
                    openActivity(MainActivity.class);
                    finish();
                }
            }, 2000);


        }
    }

    /**
     * 展示开机打开的广告
     */
    private void showAdvertising() {
        // advertisingData is non-null here because the subscribers set it together with
        // advertisingReady and clear both together.
        if (!shouldSkipAdvertising(advertisingData.id, advertisingData.displayNumber)) {
            Intent intent = new Intent(MPApplication.getContext(), OpenAdvertisingActivity.class);
            intent.putExtra("open_advertising_data", advertisingData);
            openActivity(intent);
        } else {
            openActivity(MainActivity.class);
        }
        finish();
    }

    /**
     * 记录并判断开机启动广告的显示次数
     *
     * @param advId          广告id
     * @param displayNumber  显示次数
     * @return true 表示显示次数已达上限或出错，不再显示广告
     */
    private boolean shouldSkipAdvertising(int advId, int displayNumber) {
        // -1 means no display limit: the advert is shown every time and no count is stored.
        if (-1 == displayNumber) {
            return false;
        }

        // The stored value is '<id>_<count>'. With displayNumber 3 for advert 7, launches write
        // 7_1, then 7_2, then 7_3; the fourth finds 3 not below 3 and skips. A different id
        // restarts the count at 1.
        try {
            String preferencesValue = preferences.getString("open_advertising_count", "");

            //第一次记录广告，并将广告显示次数记录为1
            if (TextUtils.isEmpty(preferencesValue)) {
                preferences.putString("open_advertising_count", String.format("%s_1", advId));
                return false;
            }

            String[] split = preferencesValue.split("_");
            int advertisingId = Integer.parseInt(split[0]);
            //判断本地保存次数的广告是否和服务器下发的是同一广告
            if (advertisingId != advId) {
                preferences.putString("open_advertising_count", String.format("%s_1", advId));
                return false;
            }

            int count = Integer.parseInt(split[1]);
            //判断广告显示次数是否超限
            if (count < displayNumber) {
                preferences.putString("open_advertising_count", String.format("%s_%s", advId, count + 1));
                return false;
            }
        } catch (Exception e) {
            //异常情况则不显示开机启动广告
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @Override
    public void cancelRequest() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //均已授予，进入下一步
        navigateNext();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial does not block the app: the main screen opens without the guide or advert checks.
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从权限设置页返回
        if (requestCode == 16061) {
            // Permissions are checked again here; if they are still missing, navigateNext goes no
            // further.
            navigateNext();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onClick(View v) {
        if (R.id.part_agree == v.getId()) {
            // Hides the inflated overlay, stores agreement for future launches and continues
            // without playing the logo animation.
            agreementStub.setVisibility(View.GONE);
            preferences.putBoolean("splash_use_agree", true);
            navigateNext();
        }
    }

}
