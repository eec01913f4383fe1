package com.ixlavex;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;

import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.views.scan.CaptureActivity;

import org.robolectric.RuntimeEnvironment;

import backend.Store;

/**
 * Base of the tests of opening a cabin, exercising and the records: the user goes
 * from the home screen to them as the account tests do.
 */
public abstract class CabinTestCase extends AccountTestCase {

    /**
     * The scanner, opened by home's scan button with the camera allowed, on a silent phone (the
     * scanner then loads no beep, which Robolectric's media player cannot play).
     */
    protected CaptureActivity scanner(MainActivity home) throws InterruptedException {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        home.findViewById(R.id.main_scan).performClick();
        AppStart.allowPermissions(home);
        return opened(home, CaptureActivity.class);
    }

    /** Ten minutes on the device, ended and waiting for payment; each one an hour before the last. */
    protected Store.Order endedOrder(Store.User user, String deviceNo) {
        Store store = backend.store();
        long start = System.currentTimeMillis() - 600000 - store.orders.size() * 3600000L;
        Store.Order order = store.openOrder(user, store.devices.get(deviceNo), start);
        order.endTime = start + 600000;
        order.status = 1;
        order.amount = 10 * store.devices.get(deviceNo).pricePerMinute;
        store.devices.get(deviceNo).status = 0;
        return order;
    }

    /** Such an order, paid from the recharged balance. */
    protected Store.Order paidOrder(Store.User user, String deviceNo) {
        Store.Order order = endedOrder(user, deviceNo);
        order.status = 2;
        backend.store().addTransaction(user, Store.BALANCE, false, order.amount, "余额", backend.store().devices.get(deviceNo).name, order.id);
        return order;
    }

    protected static void clickRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
