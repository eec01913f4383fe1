/*
 * Menu actions for a logged-out user: all six UserState entries ignore which one was pressed and
 * open the phone-number login screen.
 */
package com.ixlavex.user.state;

import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.activities.LoginInputPhoneActivity;

/**
 * Every menu entry of a logged-out user leads to the login.
 */
public class LoggedOutState implements UserState {

    @Override
    public void onPersonalPressed(MainActivity activity) {
        login(activity);
    }

    @Override
    public void onIdentificationPressed(MainActivity activity) {
        login(activity);
    }

    @Override
    public void onSportRecordPressed(MainActivity activity) {
        login(activity);
    }

    @Override
    public void onFeedbackPressed(MainActivity activity) {
        login(activity);
    }

    @Override
    public void onMyMessagePressed(MainActivity activity) {
        login(activity);
    }

    @Override
    public void onScanQrPressed(MainActivity activity) {
        login(activity);
    }

    /**
     * Every entry shares this helper, so changing the target screen here changes it for all six.
     */
    private static void login(MainActivity activity) {
        activity.openActivity(LoginInputPhoneActivity.class);
    }
}
