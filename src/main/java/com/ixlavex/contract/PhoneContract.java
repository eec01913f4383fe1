package com.ixlavex.contract;

import com.ixlavex.base.LoadingView;

/**
 * The new phone number and its SMS code.
 */
public interface PhoneContract {

    interface PhoneView extends LoadingView {
        void onSuccess();

        /** A code was sent: the resend countdown starts from this many milliseconds. */
        void updateCountdown(long time);

        void showSmsButtonText(String text);

        void resetSmsButton();

        void onRequestDone();
    }
}
