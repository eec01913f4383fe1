/*
 * The initial load, every bind and every unbind end in authReply, which shows the server's new
 * account states on the view. Alipay binding passes a callback straight to its sign-in, while
 * WeChat and Weibo bindings start when their authorisation arrives on EventBus, which is why the
 * constructor registers and detach unregisters; detach must be called or the presenter stays
 * subscribed. uploadAvatar reads the picked file as base64 and, on success, stores and shows the
 * new image.
 */
package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.ThirtyAuth;
import com.ixlavex.bean.UploadHeadImg;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.AuthContract;
import com.ixlavex.helper.ShareHelper;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.photo.PhotoPicker;
import com.ixlavex.presenters.LoginPresenterImpl;
import com.ixlavex.utils.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * The profile's third-party accounts and avatar. Binding signs in with the service first; WeChat's
 * and Weibo's authorisations arrive on the default EventBus.
 */
public class AuthPresenter extends BasePresenter<AuthContract.View> implements AuthContract.Presenter {
    /** SendAuth state of a WeChat sign-in made to bind the account. */
    private static final String WECHAT_BIND_STATE = "bind";
    /**
     * One helper for the presenter's whole life; the view gets it through getWeiboAuthHelper.
     */
    private final ShareHelper weiboAuthHelper = new ShareHelper();

    public AuthPresenter(AuthContract.View view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadAuthStates() {
        ApiClient.getInstance().getThirdAuthState(authReply());
    }

    @Override
    public void bindWeChat() {
        // The bind state lets onWechatAuth tell this sign-in from others posted on the same bus.
        LoginPresenterImpl.requestWechatAuth(WECHAT_BIND_STATE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatAuth(SendAuth.Resp resp) {
        // Answers carrying another state, or arriving after detach, are ignored; a failed or
        // cancelled sign-in binds nothing.
        if (view == null || !WECHAT_BIND_STATE.equals(resp.state)) return;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) bind("wechat", resp.code);
    }

    @Override
    public void bindAli() {
        LoginPresenterImpl.authorizeAlipay(view.getActivity(), reply((String authCode) -> {
            bind("alipay", authCode);
        }));
    }

    @Override
    public ShareHelper getWeiboAuthHelper() {
        return weiboAuthHelper;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiboAuthorized(Oauth2AccessToken token) {
        // Binds with the Weibo user id, and only while a user is signed in.
        if (view != null && UserInfo.getInstance().isLogin()) bind("weibo", token.getUid());
    }

    private void bind(String thirdType, String code) {
        ApiClient.getInstance().bindThirdAccount(thirdType, code, authReply());
    }

    @Override
    public void unbindWeChat() {
        unbind("wechat");
    }

    @Override
    public void unbindWeibo() {
        unbind("weibo");
    }

    @Override
    public void unbindAli() {
        unbind("alipay");
    }

    private void unbind(String thirdType) {
        ApiClient.getInstance().unbindThirdAccount(thirdType, authReply());
    }

    /**
     * The three cancel methods only log the reason; no request is sent.
     */
    @Override
    public void cancelWeChatUnbind(String reason) {
        Logger.debug("AuthPresenter", "微信解绑取消：" + reason);
    }

    @Override
    public void cancelWeiboUnbind(String reason) {
        Logger.debug("AuthPresenter", "微博解绑取消：" + reason);
    }

    @Override
    public void cancelAliUnbind(String reason) {
        Logger.debug("AuthPresenter", "支付宝解绑取消：" + reason);
    }

    @Override
    public void uploadAvatar(String path) {
        String image;
        try {
            image = PhotoPicker.toBase64(path);
        } catch (IOException e) {
            // On a read failure nothing is uploaded.
            view.showHint("图片读取失败，请重新选择");
            return;
        }
        ApiClient.getInstance().uploadHeadImg(image, reply((UploadHeadImg response) -> {
            // sUrl goes into the stored profile, while url is loaded into the view.
            UserInfo.getInstance().setHeadImg(response.data.sUrl);
            view.loadAvatar(response.data.url);
        }));
    }

    @Override
    public void cancelRequests() {
        // Cancels by request name, including getAliAuthInfo, which no method here sends directly.
        cancel("getThirdAuthState", "bindThirdAccount", "unbindThirdAccount", "getAliAuthInfo", "uploadHeadImg");
    }

    @Override
    public void detach() {
        // Clearing view first makes the EventBus handlers' view checks skip any late event.
        view = null;
        EventBus.getDefault().unregister(this);
    }

    /** Shows the accounts' states after a request. */
    private ApiCallback<ThirtyAuth> authReply() {
        return reply(response -> view.showAuthStates(response.data));
    }
}
