package com.ixlavex.a;

import com.ixlavex.base.LoadingView;
import com.ixlavex.bean.DeviceSimpleInfo;

/**
 * Opening a device: the request, the lock's progress and what the screen does with each outcome.
 */
public interface OpenProgressContract {

    interface OpenProgressView extends LoadingView {
        void onNoData();

        void setLockHintVisible(boolean isVisible);

        /**
         * true: the door is open and the hint says so; false: opening failed.
         */
        void onLockHintStatus(boolean status);

        void updateProgress(int progress);

        void setProgressText(String text);

        void toggleLockHint(boolean toggle);

        void finishWithResult(boolean result);

        /**
         * A big cabin is paid before it opens.
         */
        void openBigCabinPay();

        void showDialog(String closeText, String text, String btnText);

        /**
         * The server's reply code to an open request.
         */
        void onOpenCode(int code);

        /**
         * The device is booked: the appointment page for it.
         */
        void openAppointmentWeb(DeviceSimpleInfo.DataBean data);

        void setContentVisible(boolean isVisible);

        /**
         * A prepayment device opens with a once-ticket bought first.
         */
        void openExerciseTicket();
    }
}
