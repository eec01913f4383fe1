package com.ixlavex.moudles.deposit.privilege;

import com.ixlavex.bean.DepositTranCardBean;
import com.ixlavex.base.LoadingView;

public interface DepositPrivilegeContract {

    interface View extends LoadingView {
        /** The card the paid deposit converts into. */
        void showCardInfo(DepositTranCardBean cardBean);

        void showConvertSuccess();

        /** orderType 0: an exercise order, 1: a one-off exercise order. */
        void openPayPage(int orderType);
    }

    interface Presenter {
        void loadCardInfo();

        void queryOrderType(int notClosedOrderId);

        void convertToCard(int cardId);

        void cancelTasks();

        void detachView();
    }
}
