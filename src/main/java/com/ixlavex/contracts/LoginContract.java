package com.ixlavex.contracts;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WeiboLoginResultBean;

/**
 * Third-party sign-in on the login screen. An account already bound to a phone logs straight in
 * (onLoginSucceeded); otherwise the view goes on to bind a phone.
 */
public interface LoginContract {

    interface LoginView extends LoadingView {
        void onLoginSucceeded();

        void onWxLoginResult(WXLoginResultBean loginResultBean);

        void onWeiboLoginResult(WeiboLoginResultBean loginResultBean);

        /** An Alipay account that has no phone yet. */
        void onOtherLoginResult(WeiboLoginResultBean loginResultBean);
    }

    interface LoginPresenter {
        void wechatLogin();

        void alipayLogin();

        /** Drops the replies still pending, so none reaches a screen that has gone. */
        void syncState();

        void detach();
    }
}
