package com.ixlavex.moudles.deposit.refund.contract;

import com.ixlavex.bean.DepositRefundReasonList;
import com.ixlavex.bean.StringOnlyBean;
import com.ixlavex.base.LoadingView;

import java.util.List;

public interface DepositRefundView extends LoadingView {
    void showReasons(List<DepositRefundReasonList.DataBean> reasons);

    /** What the user gives up with the refund, to be confirmed before it is sent. */
    void showRefundHint(StringOnlyBean hint);

    void onRefundSuccess();
}
