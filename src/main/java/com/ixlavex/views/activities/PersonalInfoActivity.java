/*
 * Shows the signed-in user's profile and third-party account bindings, and sends each row tap to
 * nickname editing, certification, avatar picking, phone change or account binding. Profile fields
 * are read from the UserInfo singleton in refreshUserInfo on every onResume, so values changed
 * while another screen was on top appear on return. Binding states come from the AuthPresenter
 * created in initData and arrive through showAuthStates, which caches them for the click handlers.
 * Unbinding takes two steps: a click on a bound account records pendingAuthType and opens a
 * confirm dialog, and onDialogResult reads that field to choose which account's presenter call to
 * make.
 */
package com.ixlavex.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.ThirtyAuth;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.contract.AuthContract;
import com.ixlavex.photo.PhotoPicker;
import com.ixlavex.presenter.AuthPresenter;
import com.ixlavex.utils.EventTracker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 个人信息
 */

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, AuthContract.View, PhotoPicker.Listener, ConfirmDialog.ConfirmDialogListener {
    private ImageView headImage, nameNextImage, sexNextImage, birthdayNextImage, idCardNextImage;
    private TextViewTypeFace nickText, nickTitleText, nameText, sexText, birthdayText, idCardText, phoneText, aliAuthText,
            weiboAuthText, weChatAuthText;
    private BottomSheetDialog pickPhotoDialog;
    private AuthContract.Presenter presenter;
    /**
     * Copied from the user data on each refresh; while it is 0 the four identity rows show the
     * default text, and their taps open CertificationActivity.
     */
    private int authenticationStatus;
    /**
     * Each is compared with 1 in showAuthStates and the click handlers; 1 is treated as bound, and
     * any other value as unbound.
     */
    private int weChatAuthState, weiboAuthState, aliAuthState;
    /**
     * Account names shown in the bound rows and inserted into the unbind dialog text.
     */
    private String weChatAuthName, weiboAuthName, aliAuthName;
    /**
     * Created on the first camera or album choice and reused after that.
     */
    private PhotoPicker photoPicker;
    // 1: WeChat, 2: Weibo, 3: Alipay
    private int pendingAuthType;
    /**
     * Overlay toggled together with the inherited isLoading flag in showLoading and hideLoading.
     */
    private FrameLayout loadingView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Navigation clicks enter the same onClick as every row; with no matching case they reach
        // the default branch, which finishes the activity.
        toolbar.setNavigationOnClickListener(this);
        nickTitleText = (TextViewTypeFace) findViewById(R.id.nick_title_tv);
        headImage = (ImageView) findViewById(R.id.head_img);
        FrameLayout nickLayout = (FrameLayout) findViewById(R.id.nick_fl);
        nickText = (TextViewTypeFace) findViewById(R.id.nick_tv);
        FrameLayout nameLayout = (FrameLayout) findViewById(R.id.name_fl);
        nameText = (TextViewTypeFace) findViewById(R.id.name_tv);
        nameNextImage = (ImageView) findViewById(R.id.name_next_img);
        FrameLayout sexLayout = (FrameLayout) findViewById(R.id.sex_fl);
        sexText = (TextViewTypeFace) findViewById(R.id.sex_tv);
        sexNextImage = (ImageView) findViewById(R.id.sex_next_img);
        FrameLayout birthdayLayout = (FrameLayout) findViewById(R.id.birthday_fl);
        birthdayText = (TextViewTypeFace) findViewById(R.id.birthday_tv);
        birthdayNextImage = (ImageView) findViewById(R.id.birthday_next_img);
        FrameLayout idCardLayout = (FrameLayout) findViewById(R.id.idcard_fl);
        idCardText = (TextViewTypeFace) findViewById(R.id.idcard_tv);
        idCardNextImage = (ImageView) findViewById(R.id.idcard_next_img);
        FrameLayout phoneLayout = (FrameLayout) findViewById(R.id.phone_fl);
        phoneText = (TextViewTypeFace) findViewById(R.id.phone_tv);
        FrameLayout weChatAuthLayout = (FrameLayout) findViewById(R.id.auth_wx_fl);
        weChatAuthText = (TextViewTypeFace) findViewById(R.id.auth_wx_tv);
        FrameLayout weiboAuthLayout = (FrameLayout) findViewById(R.id.auth_weibo_fl);
        weiboAuthText = (TextViewTypeFace) findViewById(R.id.auth_weibo_tv);
        FrameLayout aliAuthLayout = (FrameLayout) findViewById(R.id.auth_ali_fl);
        aliAuthText = (TextViewTypeFace) findViewById(R.id.auth_ali_tv);
        loadingView = (FrameLayout) findViewById(R.id.loading);

        nickLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        weChatAuthLayout.setOnClickListener(this);
        weiboAuthLayout.setOnClickListener(this);
        aliAuthLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = new AuthPresenter(this);
        // Binding states are requested once here, not on resume; the result comes back through
        // showAuthStates.
        presenter.loadAuthStates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    private void refreshUserInfo() {
        String headImg = UserInfo.getInstance().getHeadImg();
        // TextUtils.isEmpty covers both null and "", so either falls back to the bundled avatar
        // drawable.
        if (!TextUtils.isEmpty(headImg)) {
            ImageLoader2.load(headImg, headImage);
        } else {
            ImageLoader2.loadResource(R.drawable.icon_avatar, headImage);
        }
        // getUserInfoData must not return null here, or the realmGet$ calls below throw.
        UserInfoData infoData = UserInfo.getInstance().getUserInfoData();
        nickTitleText.setText(UserInfo.getInstance().getNickName());
        nickText.setText(UserInfo.getInstance().getNickName());
        authenticationStatus = infoData.realmGet$authenticationStatus();
        nameText.setText(authenticationStatus == 0 ? getString(R.string.personal_default_name) : infoData.realmGet$idName());
        nameText.setTextColor(Color.parseColor(authenticationStatus == 0 ? "#FF5555" : "#181818"));
        // Gender 0 maps to 女 and any other value to 男; while uncertified the row shows the
        // default-name string instead.
        sexText.setText(authenticationStatus == 0 ? getString(R.string.personal_default_name) : infoData.realmGet$gender() == 0 ? "女" : "男");
        sexText.setTextColor(Color.parseColor(authenticationStatus == 0 ? "#FF5555" : "#181818"));
        birthdayText.setText(authenticationStatus == 0 ? getString(R.string.personal_default_name) : infoData.realmGet$birthday());
        birthdayText.setTextColor(Color.parseColor(authenticationStatus == 0 ? "#FF5555" : "#181818"));
        // Even when certified, the ID card row shows a fixed confirmation string, never the number
        // itself.
        idCardText.setText(authenticationStatus == 0 ? getString(R.string.personal_default_name) : getString(R.string.personal_idcard_affirm));
        idCardText.setTextColor(Color.parseColor(authenticationStatus == 0 ? "#FF5555" : "#181818"));
        phoneText.setText(UserInfo.getInstance().getNickPhoneNum());
        // The next-arrows are hidden based on isIDCardAffirm, a flag separate from the
        // authenticationStatus used for the texts above.
        if (UserInfo.getInstance().isIDCardAffirm()) {
            nameNextImage.setVisibility(View.INVISIBLE);
            sexNextImage.setVisibility(View.INVISIBLE);
            birthdayNextImage.setVisibility(View.INVISIBLE);
            idCardNextImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void cancelRequest() {
        presenter.cancelRequests();
    }

    @Override
    public void showLoading() {
        // isLoading is inherited from BaseActivity and is kept in step with the overlay's
        // visibility.
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        isLoading = false;
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled and the presenter detached before the base class tears
        // the activity down.
        presenter.cancelRequests();
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The photo dialog's camera, album and cancel buttons also use this listener, so their ids
        // are handled here with the rows.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.nick_fl:
                openActivityForResult(ChangeNickActivity.class, 4);
                break;
            case R.id.head_img:
                showPickPhotoDialog();
                break;
            // Name, sex, birthday and ID card rows all go to onCertificationClick, which acts only
            // while uncertified.
            case R.id.name_fl:
                onCertificationClick();
                break;
            case R.id.sex_fl:
                onCertificationClick();
                break;
            case R.id.birthday_fl:
                onCertificationClick();
                break;
            case R.id.idcard_fl:
                onCertificationClick();
                break;
            case R.id.phone_fl:
                openActivityForResult(PhoneChangeActivity.class, 2003);
                break;
            case R.id.auth_wx_fl:
                onWeChatAuthClick();
                break;
            case R.id.auth_weibo_fl:
                onWeiboAuthClick();
                break;
            case R.id.auth_ali_fl:
                onAliAuthClick();
                break;
            case R.id.cancel:
                pickPhotoDialog.dismiss();
                break;
            case R.id.dialog_camera:
                // The camera or album is opened first and then the bottom sheet is dismissed; the
                // chosen file comes back through onPhotoPicked.
                choosePhoto(true);
                pickPhotoDialog.dismiss();
                break;
            case R.id.dialog_album:
                choosePhoto(false);
                pickPhotoDialog.dismiss();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * A bound account records type 3 for onDialogResult and asks for confirmation; otherwise
     * binding starts at once without a dialog.
     */
    private void onAliAuthClick() {
        if (1 == aliAuthState) {
            pendingAuthType = 3;
            showUnbindDialog("支付宝", aliAuthName);
        } else {
            presenter.bindAli();
        }
    }

    private void onWeiboAuthClick() {
        if (1 == weiboAuthState) {
            pendingAuthType = 2;
            showUnbindDialog("新浪微博", weiboAuthName);
        } else {
            // Unlike the other two, Weibo shows the loading overlay before authorizing, because
            // its result comes back through onActivityResult's SSO callback.
            showLoading();
            presenter.getWeiboAuthHelper().authorize(this);
        }
    }

    private void onWeChatAuthClick() {
        if (1 == weChatAuthState) {
            pendingAuthType = 1;
            showUnbindDialog("微信", weChatAuthName);
        } else {
            presenter.bindWeChat();
        }
    }

    public void showUnbindDialog(String blend, String account) {
        // The format has three %s slots filled as blend, account, blend; for blend "微信" and
        // account "abc" the second line reads 解除绑定后将无法使用 abc 微信登录. The answer returns to
        // onDialogResult, since this activity is the listener.
        showConfirmDialog(String.format("是否解除%s绑定？\n解除绑定后将无法使用 %s %s登录", blend, account, blend), "确定", "取消", this);
    }

    private void onCertificationClick() {
        // Once authenticationStatus is not 0 these rows do nothing when tapped.
        if (authenticationStatus == 0) {
            openActivityForResult(CertificationActivity.class, 5);
        }
    }

    private void choosePhoto(boolean camera) {
        if (photoPicker == null) {
            photoPicker = new PhotoPicker();
            photoPicker.setListener(this);
        }
        // The camera uses request code 2 and the album 1; both report back to onPhotoPicked.
        if (camera) {
            photoPicker.openCamera(this, 2);
        } else {
            photoPicker.openAlbum(this, 1);
        }
    }

    public void showPickPhotoDialog() {
        // The bottom sheet is inflated and wired once, then reused on later avatar taps.
        if (pickPhotoDialog == null) {
            View view = View.inflate(this, R.layout.dialog_pick_photo, null);
            view.findViewById(R.id.dialog_camera).setOnClickListener(this);
            view.findViewById(R.id.dialog_album).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            pickPhotoDialog = new BottomSheetDialog(this);
            pickPhotoDialog.setContentView(view);
        }
        pickPhotoDialog.show();
    }

    @Override
    public void onPhotoPicked(String path, int requestCode) {
        // The request code is ignored, so camera and album photos are uploaded the same way.
        presenter.uploadAvatar(path);
    }

    @Override
    public void loadAvatar(String avatarUrl) {
        // Called by the presenter with the uploaded avatar URL, replacing the image without going
        // through refreshUserInfo.
        ImageLoader2.load(avatarUrl,headImage);
    }

    @Override
    public void showAuthStates(ThirtyAuth.DataBean data) {
        weChatAuthState = data.weChatAuthState;
        weChatAuthName = data.weChatAuthName;
        weChatAuthText.setTextColor(Color.parseColor(1 == weChatAuthState ? "#A7A7A7" : "#FF5555"));
        weChatAuthText.setText(1 == weChatAuthState ? weChatAuthName : "未绑定");

        weiboAuthState = data.weiBoAuthState;
        weiboAuthName = data.weiBoAuthName;
        weiboAuthText.setTextColor(Color.parseColor(1 == weiboAuthState ? "#A7A7A7" : "#FF5555"));
        weiboAuthText.setText(1 == weiboAuthState ? weiboAuthName : "未绑定");

        aliAuthState = data.aliAuthState;
        aliAuthName = data.aliAuthName;
        aliAuthText.setTextColor(Color.parseColor(1 == aliAuthState ? "#A7A7A7" : "#FF5555"));
        aliAuthText.setText(1 == aliAuthState ? aliAuthName : "未绑定");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, is offered to the Weibo SsoHandler
        // whenever the helper has one.
        SsoHandler h = presenter.getWeiboAuthHelper().getSsoHandler();
        if (null != h) {
            h.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean isConfirm) {
        boolean confirmation = !isConfirm;
        // pendingAuthType was set by the click that opened the dialog; the three checks are
        // separate ifs, but the field holds one value, so at most one branch runs.
        if (1 == pendingAuthType) {
            if (confirmation) presenter.unbindWeChat();
            else presenter.cancelWeChatUnbind("用户取消");
        }
        if (2 == pendingAuthType) {
            if (confirmation) presenter.unbindWeibo();
            else presenter.cancelWeiboUnbind("用户取消");
        }
        if (3 == pendingAuthType) {
            if (confirmation) presenter.unbindAli();
            else presenter.cancelAliUnbind("用户取消");
        }
        // One of two click events is tracked for each dialog answer, chosen by the same flag as
        // the calls above.
        EventTracker.track(confirmation ? R.string.click_jiebangtanchuang_queren : R.string.click_jiebangtanchuang_quxiao);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
