/*
 * submit rejects an empty nickname with a hint, otherwise sends it and, on success, stores the
 * nickname the server returns in UserInfo before telling the view; cancelRequest cancels that
 * request by name.
 */
package com.ixlavex.presenter;

import android.text.TextUtils;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.UpdateNickName;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.ChangeNickContract;
import com.ixlavex.network.ApiClient;

/**
 * Saves a new nickname on the server and in the stored profile.
 */
public class ChangeNickPresenter extends BasePresenter<ChangeNickContract.ChangeNickView> {

    public ChangeNickPresenter(ChangeNickContract.ChangeNickView view) {
        super(view);
    }

    public void submit(final String nick) {
        if (TextUtils.isEmpty(nick)) {
            view.showHint("昵称不能为空");
            return;
        }
        ApiClient.getInstance().updateNickName(nick, reply((UpdateNickName response) -> {
            UserInfo.getInstance().setUserNickName(response.data);
            view.onSuccess();
        }));
    }

    public void cancelRequest() {
        cancel("updateNickName");
    }
}
