package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.CouponBean;
import com.ixlavex.bean.OrderInfo;

/**
 * A finished exercise's detail and its shares (see presenter.ExercisePresenter).
 */
public interface ShareContract {

    interface ShareView extends LoadingView {
        void onOrderLoaded(OrderInfo.DataBean order);

        /**
         * The red packet to share, fetched for a red-packet share.
         */
        void onCouponLoaded(CouponBean.DataBean coupon);

        void onShareSuccess();

        /**
         * A share failed or was cancelled.
         */
        void onShareFail();

        /**
         * Whether the cabin's door is unlocked for the user to leave.
         */
        default void onUnlockState(boolean successUnlocked) {
        }

        /**
         * gone: the red packet can't be sent for this order.
         */
        default void onRedPacketToggle(boolean gone) {
        }
    }
}
