package com.ixlavex.moudles.cash.b;

public interface WithdrawPresenter {
    void loadCashData();

    /** Binds the WeChat account the user signs in with as the payee. */
    void bindWechat();

    /** Binds the Alipay account the user signs in with as the payee. */
    void bindAlipay();

    /** Asks the server whether the withdrawal may go on. */
    void withdraw();

    void cancelRequest();

    void detachView();
}
