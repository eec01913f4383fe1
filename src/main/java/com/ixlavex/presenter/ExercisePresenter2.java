package com.ixlavex.presenter;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.SportOrderData;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.contract.exercise.ExerciseView;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.customviews.TimeText;

import java.util.Locale;

/**
 * The running exercise: loads the user's current order (device, place, time) from the server,
 * shows its timer and ends it, which leaves the order to pay.
 */
public class ExercisePresenter2 extends BasePresenter<ExerciseView> implements TimeText.TimeListener {

    private final ApiClient api = ApiClient.getInstance();
    private int orderId;

    public ExercisePresenter2(ExerciseView view) {
        super(view);
    }

    /**
     * True for a booked and paid session, whose timer counts down the time left; otherwise the
     * timer counts the time exercised.
     */
    public boolean checkExercising() {
        return UserInfo.getInstance().isPayBooking();
    }

    public void loadStatus() {
        api.fetchExerciseStatus(reply(response -> {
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
        }));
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
        api.endExercise(orderId, reply(response -> {
            UserInfo.getInstance().resetCreateSportTime();
            // 2: an order waits for payment; 0: nothing is left to do.
            UserInfo.getInstance().setUserOrderState(response.data.stateCode == 1 ? 2 : 0);
            view.closePage();
        }));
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
        cancel("getExerciseStatus", "endExercise");
    }

    public void release() {
        detachView();
    }
}
