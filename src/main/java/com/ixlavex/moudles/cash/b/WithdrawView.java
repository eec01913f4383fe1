package com.ixlavex.moudles.cash.b;

import com.ixlavex.base.BaseActivity;
import com.ixlavex.bean.CashBindAliResult;
import com.ixlavex.bean.CashBindWxResult;
import com.ixlavex.bean.CashData;
import com.ixlavex.base.LoadingView;

public interface WithdrawView extends LoadingView {
    /** The withdrawable amount, the hints and the bound accounts. */
    void onCashDataLoaded(CashData cashData);

    void onWechatBindSuccess(CashBindWxResult result);

    void onAlipayBindSuccess(CashBindAliResult result);

    /** The server allows the withdrawal; the SMS code step follows. */
    void navigateToMsg();

    /** The screen the sign-in services answer to. */
    BaseActivity getActivity();
}
