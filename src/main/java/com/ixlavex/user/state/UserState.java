package com.ixlavex.user.state;

import com.ixlavex.moudles.main.MainActivity;

/**
 * What the home screen's menu entries do, which depends on whether the user is logged in.
 */
public interface UserState {

    void onPersonalPressed(MainActivity activity);

    void onIdentificationPressed(MainActivity activity);

    void onSportRecordPressed(MainActivity activity);

    void onFeedbackPressed(MainActivity activity);

    void onMyMessagePressed(MainActivity activity);

    void onScanQrPressed(MainActivity activity);
}
