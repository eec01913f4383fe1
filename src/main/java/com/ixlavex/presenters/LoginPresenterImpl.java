package com.ixlavex.presenters;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.ixlavex.base.BasePresenter;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.AliLoginSignBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoFerry;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WeiboLoginResultBean;
import com.ixlavex.contracts.LoginContract;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.utils.ToastUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Signs in with WeChat, Weibo or Alipay for the login screen. WeChat's answer arrives as a
 * SendAuth.Resp and Weibo's as an Oauth2AccessToken on the default EventBus; the server turns the
 * authorisation into the app's account, which logs in when it has a phone already.
 */
public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.LoginPresenter {
    /** SendAuth state of a sign-in made to log in (binding an account uses another). */
    static final String WECHAT_LOGIN_STATE = "login";

    public LoginPresenterImpl(LoginContract.LoginView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void wechatLogin() {
        requestWechatAuth(WECHAT_LOGIN_STATE);
    }

    /** Opens WeChat's sign-in; its answer comes back as a SendAuth.Resp with this state. */
    public static void requestWechatAuth(String state) {
        IWXAPI api = MPApplication.getWxapi();
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatAuth(SendAuth.Resp resp) {
        if (view == null || !WECHAT_LOGIN_STATE.equals(resp.state)) return;
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            view.showHint("微信授权已取消");
            return;
        }
        ApiClient.getInstance().wxLogin(resp.code, reply((WXLoginResultBean response) -> {
            if (!loginIfBound(response.data.userId, response.data.token)) {
                MPApplication.wxLoginBean = response;
                view.onWxLoginResult(response);
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiboAuthorized(Oauth2AccessToken token) {
        if (view == null || UserInfo.getInstance().isLogin()) return;
        ApiClient.getInstance().weiboLogin(token.getUid(), token.getToken(), reply((WeiboLoginResultBean response) -> {
            if (!loginIfBound(response.data.userId, response.data.token)) {
                MPApplication.weiboLoginBean = response;
                view.onWeiboLoginResult(response);
            }
        }));
    }

    @Override
    public void alipayLogin() {
        authorizeAlipay((Activity) view, reply((String authCode) -> {
            ApiClient.getInstance().aliLogin(authCode, reply((WeiboLoginResultBean response) -> {
                if (!loginIfBound(response.data.userId, response.data.token)) {
                    MPApplication.aliLoginBean = response;
                    view.onOtherLoginResult(response);
                }
            }));
        }));
    }

    /**
     * Signs in with Alipay (the server signs the request) and hands on the auth code, or the
     * failure as a message.
     */
    public static void authorizeAlipay(final Activity activity, final ApiCallback<String> callback) {
        ApiClient.getInstance().getAliAuthInfo(new ApiCallback<AliLoginSignBean>() {
            @Override
            public void onSuccess(final AliLoginSignBean sign) {
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(() -> {
                    Map<String, String> result = new AuthTask(activity).authV2(sign.data.infoStr, true);
                    final String code = "9000".equals(result.get("resultStatus"))
                            ? Uri.parse("?" + result.get("result")).getQueryParameter("auth_code") : null;
                    main.post(() -> {
                        if (code != null) {
                            callback.onSuccess(code);
                        } else {
                            callback.onFailure("支付宝授权已取消");
                        }
                    });
                }).start();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Logs in as the account when it has a phone (a user id): loads its profile. */
    private boolean loginIfBound(int userId, String token) {
        if (userId <= 0) return false;
        view.showLoading();
        UserInfo.getInstance().changeLoginState(token, String.valueOf(userId));
        ApiClient.getInstance().getUserInfo(new ApiCallback<UserInfoFerry>() {
            @Override
            public void onSuccess(UserInfoFerry response) {
                UserInfo.getInstance().saveUserInfoAndLogin(response.data);
                if (view == null) return;
                view.hideLoading();
                view.onLoginSucceeded();
            }

            @Override
            public void onFailure(String message) {
                UserInfo.getInstance().cleanUserInfoAndLogOut();
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
            }
        });
        return true;
    }

    @Override
    public void syncState() {
        // getUserInfo runs on: home refreshes the profile under the same name, and a login made
        // keeps its profile.
        cancel("wxLogin", "weiboLogin", "getAliAuthInfo", "aliLogin");
        if (view != null) view.hideLoading();
    }

    @Override
    public void detach() {
        view = null;
        EventBus.getDefault().unregister(this);
    }
}
