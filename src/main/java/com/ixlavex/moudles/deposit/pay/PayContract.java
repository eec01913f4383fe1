package com.ixlavex.moudles.deposit.pay;

import com.ixlavex.bean.PrivilegeAndDepositPageInfo;
import com.ixlavex.bean.RankState;
import com.ixlavex.base.LoadingView;

public interface PayContract {

    /**
     * A screen selling privilege cards. The card screens opened from the web page
     * (PrivilegeGetActivity, PrivilegeGetNewActivity) and the older screen that sells the deposit
     * beside the cards (PrivilegePayDepositActivity) hear different callbacks; each screen
     * implements its own, the others do nothing.
     */
    interface View2 extends LoadingView {
        default void onPaySuccess() {
        }

        default void onPageInfo(PrivilegeAndDepositPageInfo info) {
        }

        /** Whether the user already holds the card; data.userStatus 0 means not. */
        default void onRankState(RankState rankState) {
        }

        default void onPrivilegeInfoLoaded(PrivilegeAndDepositPageInfo info) {
        }

        default void onRankStateLoaded(RankState rankState) {
        }

        /** A privilege card was paid. */
        default void onPay39TequanSuccess() {
        }

        /** The deposit was paid. */
        default void onPayYajinSuccess() {
        }
    }
}
