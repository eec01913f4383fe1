package com.ixlavex.base;

/**
 * What a presenter asks of its screen around a request; BaseActivity has all of it.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();

    void showHint(String msg);
}
