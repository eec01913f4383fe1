package com.ixlavex.presenters;

import com.ixlavex.bean.SmsCode;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.customviews.TimeText;

/**
 * Sends SMS codes, one at a time: a new code can be asked for once the resend countdown, which a
 * TimeText runs with this as its listener, is over.
 */
public abstract class SmsCodeSender implements TimeText.TimeListener {
    /** How long the user waits before a code can be sent again. */
    public static final long RESEND_MILLIS = 60 * 1000;
    private boolean counting;

    protected void sendCode(String phone) {
        if (counting) return;
        counting = true;
        ApiClient.getInstance().sendSmsCode(phone, new ApiCallback<SmsCode>() {
            @Override
            public void onSuccess(SmsCode response) {
                onCodeSent();
            }

            @Override
            public void onFailure(String message) {
                counting = false;
                onRequestFailed(message);
            }
        });
    }

    /** The code is on its way: start the countdown from RESEND_MILLIS. */
    protected abstract void onCodeSent();

    protected abstract void onRequestFailed(String message);

    protected abstract void showCountdown(long seconds);

    protected abstract void onCountdownOver();

    @Override
    public void onTick2(long millis) {
        showCountdown(millis / 1000);
    }

    @Override
    public void onTimeUp() {
        counting = false;
        onCountdownOver();
    }

    @Override
    public void onCancel() {
        counting = false;
    }
}
