package com.ixlavex;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;

import org.junit.After;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the wallet, deposit and cash tests: the wallet opened the way the app opens it, and the
 * payment stand-in's answer.
 */
public abstract class MoneyTestCase extends AccountTestCase {

    /**
     * What the Alipay stand-in answers every payment: "6001" (cancelled) unless a test has it pay
     * ("9000"); the payment service's notification to the server is the test's own step.
     */
    protected static void alipayAnswers(String resultStatus) throws Exception {
        Field answer = PayTask.class.getDeclaredField("resultStatus");
        answer.setAccessible(true);
        answer.set(null, resultStatus);
    }

    @After
    public void alipayCancelsAgain() throws Exception {
        alipayAnswers("6001");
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

    /** The one third-party payment the user has opened. */
    protected Store.CashOrder onlyPayment(Store.User user) throws InterruptedException {
        idleUntil(() -> backend.store().cashOrders.size() == 1);
        Store.CashOrder payment = backend.store().cashOrders.values().iterator().next();
        assertEquals(user.id, payment.userId);
        return payment;
    }

    /** The wallet, opened from the home screen's side menu, once it shows the server's sums. */
    protected MyWalletActivity openWallet() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_wallet).performClick();
        MyWalletActivity wallet = opened(main, MyWalletActivity.class);
        idleUntil(() -> !text(wallet, R.id.item_deposit_tv).isEmpty());
        return wallet;
    }

    /** Clicks the list's item once the list has laid it out. */
    protected static void clickItem(RecyclerView list, int position) {
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
