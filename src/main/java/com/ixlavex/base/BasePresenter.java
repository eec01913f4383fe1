package com.ixlavex.base;

import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;

/**
 * A presenter of one screen. Its replies reach the screen only while it is attached: detaching
 * sets view to null.
 */
public abstract class BasePresenter<V extends LoadingView> {
    protected V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    /** Cancels the requests with these endpoint names. */
    protected static void cancel(String... endpoints) {
        for (String endpoint : endpoints) {
            ApiClient.getInstance().cancelRequest(endpoint);
        }
    }

    /** Hides the screen's loading and hands the reply to onReply, or shows the failure. */
    protected abstract class Reply<T> implements ApiCallback<T> {
        @Override
        public void onSuccess(T response) {
            if (view == null) return;
            view.hideLoading();
            onReply(response);
        }

        protected abstract void onReply(T response);

        @Override
        public void onFailure(String message) {
            if (view == null) return;
            view.hideLoading();
            view.showHint(message);
        }
    }
}
