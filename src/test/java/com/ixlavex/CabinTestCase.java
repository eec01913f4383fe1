package com.ixlavex;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of opening a cabin, exercising and the records (issues 8, 9).
 */
public abstract class CabinTestCase extends BackendTestCase {

    /** A user known to the server and logged in in the app, with a profile. */
    protected Store.User signedIn(String phone) {
        Store.User user = loggedInUser(phone);
        PictureSpec header = new PictureSpec();
        header.realmSet$sUrl("");
        UserInfoData data = new UserInfoData();
        data.realmSet$userId(user.id);
        data.realmSet$token(user.token);
        data.realmSet$phonenum(phone);
        data.realmSet$nickname(user.nickname);
        data.realmSet$header(header);
        UserInfo.getInstance().saveUserInfoAndLogin(data);
        return user;
    }

    /** Ten minutes on the device, ended and paid from the balance; each one an hour before the last. */
    protected Store.Order paidOrder(Store.User user, String deviceNo) {
        Store store = backend.store();
        long start = System.currentTimeMillis() - 600000 - store.orders.size() * 3600000L;
        Store.Order order = store.openOrder(user, store.devices.get(deviceNo), start);
        order.endTime = start + 600000;
        order.status = 2;
        order.amount = 10 * store.devices.get(deviceNo).pricePerMinute;
        store.devices.get(deviceNo).status = 0;
        store.addTransaction(user, Store.BALANCE, false, order.amount, "余额", store.devices.get(deviceNo).name, order.id);
        return order;
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; fails after 200 rounds
     * (about 10 s, and 20 s on the looper's clock).
     */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        for (int round = 0; round < 200 && !reached; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            reached = done.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
