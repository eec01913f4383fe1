/*
 * Adds the card-state query to card buying. requestRankState passes the state to view.onRankState,
 * and unsubscribe also cancels that query after the inherited card requests.
 */
package com.ixlavex.moudles.deposit.privilege;

import com.ixlavex.bean.RankState;
import com.ixlavex.moudles.deposit.pay.PayContract;
import com.ixlavex.network.ApiClient;

/**
 * Buying the ranking privilege card, which the user may hold already.
 */
public class PrivilegeNewPresenter extends PrivilegePresenter {

    public PrivilegeNewPresenter(PayContract.View2 view) {
        super(view);
    }

    public void requestRankState() {
        ApiClient.getInstance().requestCardState(reply((RankState state) -> view.onRankState(state)));
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        cancel("getCardState");
    }
}
