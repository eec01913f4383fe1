package com.ixlavex.contract;

import android.app.Activity;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.ThirtyAuth;
import com.ixlavex.helper.ShareHelper;

/**
 * The profile's avatar and its third-party accounts (WeChat, Weibo, Alipay): their states, binding
 * and unbinding.
 */
public interface AuthContract {

    interface View extends LoadingView {
        void showAuthStates(ThirtyAuth.DataBean data);

        void loadAvatar(String avatarUrl);

        Activity getActivity();
    }

    interface Presenter {
        void loadAuthStates();

        void cancelRequests();

        void detach();

        void bindWeChat();

        void bindAli();

        /** Signs in with Weibo; the account is bound once the authorisation comes back. */
        ShareHelper getWeiboAuthHelper();

        void unbindWeChat();

        void unbindWeibo();

        void unbindAli();

        void cancelWeChatUnbind(String reason);

        void cancelWeiboUnbind(String reason);

        void cancelAliUnbind(String reason);

        void uploadAvatar(String path);
    }
}
