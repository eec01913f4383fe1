/*
 * Pairs the account closing screen, told when logoff succeeds, with a presenter that sends the SMS
 * code, verifies it with a reason, cancels requests and resets.
 */
package com.ixlavex.moudles.setting.logoff;

import com.ixlavex.base.LoadingView;

public interface LogoffVerifyContract {

    interface LogoffVerifyView extends LoadingView {
        void onLogoffSuccess();
    }

    interface LogoffVerifyPresenter {
        /** Sends an SMS code to the user's phone. */
        void sendCode();

        void verify(String code, int reasonId, String reasonDesc);

        void cancel();

        void resetState();
    }
}
