package com.ixlavex.contracts;

/**
 * The SMS code step: the code's resend countdown and what a right code leads to.
 */
public interface SmsCountdown {

    interface SmsCountdownListener {
        void onLoginSuccess();

        /** The current phone is proven; the new number comes next. */
        void onChangePhone();

        /** A code was sent: the resend countdown starts from this many milliseconds. */
        void onCountdownTick(long millisUntilFinished);

        void onCountdownText(String text);

        void onCountdownFinished();

        void showLoading();

        void hideLoading();
    }
}
