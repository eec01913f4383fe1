package com.ixlavex.contract.exercise;

import com.ixlavex.base.LoadingView;

/**
 * The screen of a running exercise (see presenter.ExercisePresenter2).
 */
public interface ExerciseView extends LoadingView {
    boolean isBackBlocked();

    void reloadData();

    void setDeviceInfo(String deviceNum, int orderId);

    /**
     * time: ms already exercised, or ms left when countDown.
     */
    void startTimer(long time, boolean countDown);

    void setTimeText(String time);

    void openUseRule(String param);

    void setHelpEnabled(boolean enabled);

    void showUsePrompt(String url);

    void addStationMarker(String title, double lat, double lng);

    void closePage();
}
