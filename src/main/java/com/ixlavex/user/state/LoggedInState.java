/*
 * Home-screen menu actions for a logged-in user. Each entry opens its own screen through
 * MainActivity.openActivity with no login check here, while LoggedOutState sends every entry to
 * the login screen instead.
 */
package com.ixlavex.user.state;

import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.sport.record.SportRecordActivity;
import com.ixlavex.views.activities.CertificationActivity;
import com.ixlavex.views.activities.FeedbackActivity;
import com.ixlavex.views.activities.MessageActivity;
import com.ixlavex.views.activities.PersonalInfoActivity;
import com.ixlavex.views.scan.CaptureActivity;

/**
 * A logged-in user's menu entries open their screens.
 */
public class LoggedInState implements UserState {

    @Override
    public void onPersonalPressed(MainActivity activity) {
        activity.openActivity(PersonalInfoActivity.class);
    }

    @Override
    public void onIdentificationPressed(MainActivity activity) {
        activity.openActivity(CertificationActivity.class);
    }

    @Override
    public void onSportRecordPressed(MainActivity activity) {
        activity.openActivity(SportRecordActivity.class);
    }

    @Override
    public void onFeedbackPressed(MainActivity activity) {
        activity.openActivity(FeedbackActivity.class);
    }

    @Override
    public void onMyMessagePressed(MainActivity activity) {
        activity.openActivity(MessageActivity.class);
    }

    @Override
    public void onScanQrPressed(MainActivity activity) {
        // Scanning a QR code opens the capture screen directly.
        activity.openActivity(CaptureActivity.class);
    }
}
