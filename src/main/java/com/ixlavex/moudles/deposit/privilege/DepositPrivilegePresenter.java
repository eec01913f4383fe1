package com.ixlavex.moudles.deposit.privilege;

import com.ixlavex.bean.DataStringBean;
import com.ixlavex.bean.DepositTranCardBean;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.base.BasePresenter;

/**
 * My deposit: the card it converts into, the conversion, and the type of the order the user has
 * still to pay.
 */
public class DepositPrivilegePresenter extends BasePresenter<DepositPrivilegeContract.View> implements DepositPrivilegeContract.Presenter {

    public DepositPrivilegePresenter(DepositPrivilegeContract.View view) {
        super(view);
    }

    @Override
    public void loadCardInfo() {
        ApiClient.getInstance().requestDepositTranCard(reply((DepositTranCardBean card) -> view.showCardInfo(card)));
    }

    @Override
    public void queryOrderType(int notClosedOrderId) {
        ApiClient.getInstance().queryOrderType(notClosedOrderId,
                reply((DataStringBean type) -> view.openPayPage(Integer.parseInt(type.data))));
    }

    @Override
    public void convertToCard(int cardId) {
        ApiClient.getInstance().convertDepositToCard(cardId, reply(response -> {
            // The deposit is gone into the card.
            UserInfo.getInstance().setDepositState(0, 0);
            view.showConvertSuccess();
        }));
    }

    @Override
    public void cancelTasks() {
        cancel("getDepositTranCard", "queryOrderType", "convertDepositToCard");
    }
}
