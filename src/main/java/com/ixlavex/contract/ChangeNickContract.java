/*
 * A view that, beyond LoadingView's calls, only hears of success.
 */
package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;

public interface ChangeNickContract {

    interface ChangeNickView extends LoadingView {
        void onSuccess();
    }
}
