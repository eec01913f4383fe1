package com.ixlavex.moudles.order.card;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.CardBuyWayBean;
import com.ixlavex.bean.CheckWaitOrder;
import com.ixlavex.bean.ShowBountyBean;

/**
 * The screen that buys a card or a session by the chosen way (see PayHelper).
 */
public interface PayView extends LoadingView {
    void showPayWays(CardBuyWayBean payWayBean);

    void showBounty(ShowBountyBean.ShowBounty userAward);

    void onCheckUnpaid(CheckWaitOrder.WaitOrder unpaidOrder);

    void onPaySuccess(String message);

    void onPayFailed();
}
