package com.ixlavex.f;

import android.os.Handler;
import android.os.Looper;

import com.ixlavex.a.OpenProgressContract;
import com.ixlavex.base.BasePresenter;
import com.ixlavex.bean.CheckStatus;
import com.ixlavex.bean.DeviceSimpleInfo;
import com.ixlavex.bean.StatusOfOpenLock;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.network.ApiClient;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

/**
 * Sends the open request for a device and polls its lock until the door is open. Reply codes:
 * 200 opening and 202 opening again (polled), 203 a prepayment device, 204 a once-ticket is needed,
 * 205 a big cabin to pay first, 206 booked by another user, 201 busy (the user may retry).
 */
public class OpenProgressPresenter extends BasePresenter<OpenProgressContract.OpenProgressView>
        implements ConfirmDialog.ConfirmDialogListener {

    /**
     * The lock is asked every second, at most this many times.
     */
    private static final int MAX_POLLS = 15;
    private static final long POLL_INTERVAL = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ApiClient api = ApiClient.getInstance();
    private int polls;
    /**
     * Repeats the last open request when the user asks to retry.
     */
    private Runnable lastOpen;

    public OpenProgressPresenter(OpenProgressContract.OpenProgressView view) {
        super(view);
    }

    public void openNormal(String deviceNo, boolean isScan, boolean scanTwoOpen, int orderId, int couponId) {
        open(deviceNo, 0, isScan, scanTwoOpen, orderId, couponId);
    }

    public void openPrepayment(String deviceNo, boolean isScan, boolean scanTwoOpen, int orderId, int couponId) {
        open(deviceNo, 1, isScan, scanTwoOpen, orderId, couponId);
    }

    public void openBigCabin(String deviceNo, boolean isScan, int couponId) {
        open(deviceNo, 2, isScan, false, -1, couponId);
    }

    private void open(final String deviceNo, final int openType, final boolean isScan, final boolean twoOpen,
                      final int orderId, final int couponId) {
        lastOpen = () -> open(deviceNo, openType, isScan, twoOpen, orderId, couponId);
        view.setContentVisible(true);
        view.updateProgress(0);
        view.setProgressText("正在连接设备");
        api.openDevice(deviceNo, openType, isScan, twoOpen, orderId, couponId,
                reply(response -> onOpenReply(deviceNo, response.data), message -> view.finishWithResult(false)));
    }

    private void onOpenReply(String deviceNo, CheckStatus status) {
        switch (status.statusCode) {
            case 201:
                view.showDialog("返回", status.statusMsg, "重试");
                break;
            case 204:
                view.openExerciseTicket();
                view.finishWithResult(false);
                break;
            case 205:
                view.openBigCabinPay();
                view.finishWithResult(false);
                break;
            case 206:
                loadAppointment(deviceNo);
                break;
            default:
                view.onOpenCode(status.statusCode);
        }
    }

    private void loadAppointment(String deviceNo) {
        UserInfo user = UserInfo.getInstance();
        api.fetchDeviceSimpleInfo(deviceNo, user.getMyLat(), user.getMyLng(),
                quietly((DeviceSimpleInfo response) -> view.openAppointmentWeb(response.data), message -> {
                    view.showHint(message);
                    view.finishWithResult(false);
                }));
    }

    /**
     * Polls the lock of the device every second; the progress grows with each answer.
     */
    public void queryStatus(final String deviceNo) {
        polls = 0;
        poll(deviceNo);
    }

    private void poll(final String deviceNo) {
        api.queryOpenStatus(deviceNo, quietly((StatusOfOpenLock response) -> {
            CheckStatus status = response.data;
            polls++;
            if (status.statusCode == 1) {
                view.updateProgress(100);
                view.setProgressText(status.statusMsg);
                view.onLockHintStatus(true);
            } else if (status.statusCode == 0 && polls < MAX_POLLS) {
                view.updateProgress(polls * 100 / MAX_POLLS);
                view.setProgressText(status.statusMsg);
                handler.postDelayed(() -> poll(deviceNo), POLL_INTERVAL);
            } else {
                fail(status.statusCode == 0 ? "开门超时，请重试" : status.statusMsg);
            }
        }, this::fail));
    }

    private void fail(String message) {
        view.showHint(message);
        view.onLockHintStatus(false);
    }

    /**
     * The busy dialog: the right button retries, the left one gives up.
     */
    @Override
    public void onDialogResult(CustomDialog dialog, boolean retry) {
        if (view == null) return;
        if (retry && lastOpen != null) {
            lastOpen.run();
        } else {
            view.finishWithResult(false);
        }
    }

    /**
     * Stops polling and drops the requests in flight.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        cancel("openDevice", "getOpenStatus", "getDeviceSimpleInfo");
    }

    public void release() {
        detachView();
    }
}
