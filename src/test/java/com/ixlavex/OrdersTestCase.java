package com.ixlavex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.ixlavex.bean.PictureSpec;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.bean.UserWalletSpec;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of paying, coupons, rankings and bounty: a logged-in user whose wallet the
 * server and the app agree on, and exercise orders that have ended.
 */
public abstract class OrdersTestCase extends BackendTestCase {

    /** A user logged in with this recharged balance, in fen, on the server and in the app. */
    protected Store.User userWithBalance(String phone, int balance) {
        Store.User user = loggedInUser(phone);
        user.rechargeBalance = balance;
        UserBalanceSpec balanceSpec = new UserBalanceSpec();
        balanceSpec.realmSet$rechargeBalance(balance);
        balanceSpec.realmSet$totalBalance(balance);
        UserWalletSpec wallet = new UserWalletSpec();
        wallet.realmSet$userBalanceSpec(balanceSpec);
        UserInfoData data = new UserInfoData();
        data.realmSet$userId(user.id);
        data.realmSet$token(user.token);
        data.realmSet$phonenum(phone);
        data.realmSet$nickname(user.nickname);
        data.realmSet$header(new PictureSpec());
        data.realmSet$userWalletSpec(wallet);
        UserInfo.getInstance().saveUserInfoAndLogin(data);
        return user;
    }

    /** An exercise of the user on the device that ended now after the minutes, not yet paid. */
    protected Store.Order endedOrder(Store.User user, String device, int minutes) {
        long now = System.currentTimeMillis();
        Store.Order order = backend.store().openOrder(user, backend.store().devices.get(device), now - minutes * 60000L);
        order.endTime = now;
        order.status = 1;
        backend.store().devices.get(device).status = 0;
        return order;
    }

    protected Store.Coupon coupon(Store.User user, int amount) {
        long now = System.currentTimeMillis();
        return backend.store().addCoupon(user, "3", amount, now - 60000, now + 86400000L, "测试券");
    }

    /** Like idleUntil, with the main looper's clock running, so that delayed steps happen too. */
    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done.getAsBoolean();
        });
    }

    /** The screen the activity starts next. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list's row at the position, once the list is laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the Alipay stand-in answers; tests alone set it to "9000", paid. */
    protected static void setAlipayAnswer(String resultStatus) throws Exception {
        Field answer = PayTask.class.getDeclaredField("resultStatus");
        answer.setAccessible(true);
        answer.set(null, resultStatus);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
