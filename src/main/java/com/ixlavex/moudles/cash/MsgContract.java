package com.ixlavex.moudles.cash;

import com.ixlavex.bean.EncashmentData;
import com.ixlavex.base.LoadingView;

public interface MsgContract {

    interface MsgView extends LoadingView {
        void onWithdrawResult(EncashmentData encashmentData);
    }

    interface MsgPresenter {
        /** Sends the SMS code that confirms the withdrawal to the phone. */
        void requestCode(String phone);

        /** type: 1 Alipay, 2 WeChat. */
        void withdraw(String code, int type);

        void cancelRequest();

        void detachView();
    }
}
