package com.ixlavex.moudles.deposit.refund;

import com.ixlavex.bean.DepositRefundReasonList;
import com.ixlavex.bean.DepositRefundResult;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.deposit.refund.contract.DepositRefundView;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

/**
 * The deposit refund: reasons, the server's warning to confirm, and the refund.
 */
public class DepositRefundPresenter extends BasePresenter<DepositRefundView> {

    public DepositRefundPresenter(DepositRefundView view) {
        super(view);
    }

    public void loadReasons() {
        ApiClient.getInstance().requestRefundReasons(reply((DepositRefundReasonList list) -> view.showReasons(list.data)));
    }

    /** Asks the server what to warn of before the refund; the view shows it for confirmation. */
    public void loadRefundHint() {
        ApiClient.getInstance().requestRefundHint(reply((StringOnlyBean hint) -> view.showRefundHint(hint)));
    }

    public void refund(String reason, String text) {
        ApiClient.getInstance().refundDeposit(reason, text, reply((DepositRefundResult result) -> {
            UserInfo.getInstance().setDepositState(0, 0);
            view.showHint(result.data.stateMsg);
            view.onRefundSuccess();
        }));
    }

    /** Cancels the pending requests. */
    public void reset() {
        cancel("getRefundReasons", "getRefundHint", "refundDeposit");
    }

    public void release() {
        detachView();
    }
}
