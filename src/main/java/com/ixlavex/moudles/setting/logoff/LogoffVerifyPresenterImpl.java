/*
 * sendCode asks for a code for the stored phone number and hints once it is sent. verify checks
 * the code's length before asking the server to close the account with the reason id and text, and
 * tells the view on success.
 */
package com.ixlavex.moudles.setting.logoff;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.SmsCode;
import com.ixlavex.bean.StringBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;

/**
 * Closes the account once the SMS code sent to its phone is given back, with the reason chosen.
 */
public class LogoffVerifyPresenterImpl extends BasePresenter<LogoffVerifyContract.LogoffVerifyView>
        implements LogoffVerifyContract.LogoffVerifyPresenter {

    public LogoffVerifyPresenterImpl(LogoffVerifyContract.LogoffVerifyView view) {
        super(view);
    }

    @Override
    public void sendCode() {
        ApiClient.getInstance().sendSmsCode(UserInfo.getInstance().getPhoneNum(), reply((SmsCode response) -> {
            view.showHint("验证码已发送");
        }));
    }

    @Override
    public void verify(String code, int reasonId, String reasonDesc) {
        // Only the length is checked: any four characters pass to the server.
        if (code.length() != 4) {
            view.showHint("请输入4位验证码");
            return;
        }
        ApiClient.getInstance().accountLogoff(code, reasonId, reasonDesc, reply((StringBean response) -> {
            view.onLogoffSuccess();
        }));
    }

    @Override
    public void cancel() {
        cancel("sendSmsCode", "accountLogoff");
    }

    @Override
    public void resetState() {
        // Resetting only detaches the view; no request is cancelled here.
        detachView();
    }
}
