package com.ixlavex.contract;

/**
 * A screen that shows a loading state while its requests run and tells the user what went wrong.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();

    void showHint(String msg);
}
