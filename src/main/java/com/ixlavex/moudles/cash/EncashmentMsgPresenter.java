/*
 * Carries the SMS step of a withdrawal. requestCode has the server send the code and shows the
 * server's answer as a hint; withdraw then sends that code with the payout type and passes the
 * result to the view.
 */
package com.ixlavex.moudles.cash;

import com.ixlavex.bean.Encashment;
import com.ixlavex.bean.SmsCode;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

public class EncashmentMsgPresenter extends BasePresenter<MsgContract.MsgView> implements MsgContract.MsgPresenter {

    public EncashmentMsgPresenter(MsgContract.MsgView view) {
        super(view);
    }

    @Override
    public void requestCode(String phone) {
        ApiClient.getInstance().requestCashSmsCode(phone, reply((SmsCode sent) -> view.showHint(sent.data)));
    }

    @Override
    public void withdraw(String code, int type) {
        ApiClient.getInstance().withdrawCash(code, type, reply((Encashment result) -> view.onWithdrawResult(result.data)));
    }

    @Override
    public void cancelRequest() {
        cancel("getCashSmsCode", "withdrawCash");
    }
}
