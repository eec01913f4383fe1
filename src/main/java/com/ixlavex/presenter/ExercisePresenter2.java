package com.ixlavex.presenter;

import com.ixlavex.bean.SportOrder;
import com.ixlavex.bean.SportOrderData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.exercise.ExerciseView;
import com.ixlavex.network.ApiCallback;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.customviews.TimeText;

import java.util.Locale;

/**
 * The running exercise: loads the user's current order (device, place, time) from the server,
 * shows its timer and ends it, which leaves the order to pay.
 */
public class ExercisePresenter2 implements TimeText.TimeListener {

    private ExerciseView view;
    private final ApiClient api = ApiClient.getInstance();
    private int orderId;

    public ExercisePresenter2(ExerciseView view) {
        this.view = view;
    }

    /**
     * True for a booked and paid session, whose timer counts down the time left; otherwise the
     * timer counts the time exercised.
     */
    public boolean checkExercising() {
        return UserInfo.getInstance().isPayBooking();
    }

    public void loadStatus() {
        view.showLoading();
        api.fetchExerciseStatus(new ApiCallback<SportOrder>() {
            @Override
            public void onSuccess(SportOrder response) {
                if (view == null) return;
                view.hideLoading();
                SportOrderData order = response.data;
                if (order.stateCode != 1) {
                    view.showHint(order.stateMsg);
                    view.closePage();
                    return;
                }
                orderId = order.orderId;
                view.setDeviceInfo(order.mipaoCode, order.orderId);
                view.addStationMarker(order.deviceName, order.latitude, order.longitude);
                view.setHelpEnabled(true);
                if (order.surplusSecond > 0) {
                    view.startTimer(order.surplusSecond * 1000, true);
                } else {
                    UserInfo.getInstance().saveCreateSportTime(order.startTime);
                    view.startTimer(order.currentTime - order.startTime, false);
                }
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
            }
        });
    }

    /**
     * Back on the screen of a booked session: the time left is asked again.
     */
    public void resumeExercise(int orderId) {
        if (orderId != 0) loadStatus();
    }

    public void refreshStatus() {
        loadStatus();
    }

    /**
     * Ends the session; the server charges its time and the order waits for payment.
     */
    public void endExercise() {
        view.showLoading();
        api.endExercise(orderId, new ApiCallback<SportOrder>() {
            @Override
            public void onSuccess(SportOrder response) {
                if (view == null) return;
                view.hideLoading();
                UserInfo.getInstance().resetCreateSportTime();
                // 2: an order waits for payment; 0: nothing is left to do.
                UserInfo.getInstance().setUserOrderState(response.data.stateCode == 1 ? 2 : 0);
                view.closePage();
            }

            @Override
            public void onFailure(String message) {
                if (view == null) return;
                view.hideLoading();
                view.showHint(message);
            }
        });
    }

    @Override
    public void onTick2(long millis) {
        if (view == null) return;
        long seconds = millis / 1000;
        view.setTimeText(String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onCancel() {
    }

    /**
     * The booked time is over: the server tells whether the session goes on.
     */
    @Override
    public void onTimeUp() {
        if (view != null) loadStatus();
    }

    public void stop() {
        api.cancelRequest("getExerciseStatus");
        api.cancelRequest("endExercise");
    }

    public void release() {
        view = null;
    }
}
