/*
 * Covers paying for an exercise that has ended. The tests open the pay screen from home or by
 * order id, check how the card, coupon and bounty reduce the amount, pay from the balance, and
 * check which pay screen the third-pay setting selects. The open and loaded helpers start the
 * activity and wait until it shows an amount due, since prices load from the fake backend
 * asynchronously.
 */
package com.ixlavex.moudles.order.pay;

import android.content.Intent;
import android.view.View;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.wallet.BalanceActivity;
import com.ixlavex.views.activities.ExerciseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest extends OrdersTestCase {

    /**
     * Opens the pay screen for an order by its id, as the intent extra carries it, and waits until
     * it has loaded.
     */
    private OrderPayActivity open(Store.Order order) throws InterruptedException {
        Intent intent = new Intent().putExtra("no_pay_order", order.id);
        return loaded(Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get());
    }

    private static OrderPayActivity loaded(OrderPayActivity activity) throws InterruptedException {
        // The view is checked for null as well as for empty text, because it may not exist yet
        // while the screen is still loading.
        idleUntil(() -> activity.findViewById(R.id.tv_need_pay) != null && !text(activity, R.id.tv_need_pay).isEmpty());
        return activity;
    }

    @Test
    public void theEndedExerciseIsPaidFromHomeWithTheBestCouponFromTheBalance() throws Exception {
        Store.User user = userWithBalance("13800000011", 5000);
        coupon(user, 100);
        // Of the two coupons, the 2.00 one is chosen on its own, being the larger.
        Store.Coupon best = coupon(user, 200);
        Store.Order order = endedOrder(user, "10000001", 30);
        // Home shows the ended exercise waiting for payment.
        MainActivity home = home();
        idleUntil(() -> home.findViewById(R.id.main_wait_pay).getVisibility() == View.VISIBLE);
        OrderPayActivity pay = loaded(tap(home, R.id.main_wait_pay, OrderPayActivity.class));
        assertEquals("6.00元", text(pay, R.id.tv_price));
        assertEquals("-2.00元", text(pay, R.id.tv_coupon));
        // 6.00 − 2.00 = 4.00 is confirmed, and 5000 − 400 = 4600 remains afterwards.
        assertEquals("确认支付(4.00元)", text(pay, R.id.tv_confirm));

        pay.findViewById(R.id.tv_confirm).performClick();
        Intent detail = nextStarted(pay);
        assertEquals(ExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(order.id), detail.getStringExtra("exercise_detail_order_id"));
        assertEquals(2, order.status);
        assertEquals(4600, user.totalBalance());
        assertTrue(best.useTime > 0);
        // The balance screen, opened as a notification opens it, shows the saved wallet as the server holds it.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The screen reads the wallet saved after the payment, so it shows 46.00 without a fresh
        // request.
        assertEquals("46.00", text(balance, R.id.recharge_money));
        assertEquals("0.00", text(balance, R.id.give_money));
    }

    @Test
    public void amountTakesOffTheCardTheCouponAndTheBounty() throws Exception {
        Store.User user = userWithBalance("13800000012", 5000);
        user.addCard(Store.cardType(Store.ANNUAL_CARD_ID));
        coupon(user, 200);
        user.awards.add(new Store.Award("邀请奖励", 100, System.currentTimeMillis()));
        // 30 minutes on the all-round cabin at 0.30 a minute: 9.00, half off with the card.
        OrderPayActivity activity = open(endedOrder(user, "20000001", 30));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_deduction).getVisibility());
        // With the annual card, half of the 9.00 is deducted.
        assertEquals("-4.50元", text(activity, R.id.tv_deduction));
        // 9.00 − 4.50 − 2.00 for the coupon leaves 2.50; the 1.00 bounty is not yet applied.
        assertEquals("2.50元", text(activity, R.id.tv_need_pay));

        activity.findViewById(R.id.sh_bounty).performClick();
        // Switching the bounty on takes off its 1.00: 2.50 − 1.00 = 1.50.
        idleUntil(() -> text(activity, R.id.tv_need_pay).equals("1.50元"));
    }

    @Test
    public void thirdPaySwitchPicksThePayScreen() throws Exception {
        Store.User user = userWithBalance("13800000013", 5000);
        OrderPayActivity withThirdPay = open(endedOrder(user, "10000001", 10));
        // With the setting at its default, the third-pay screen is used and the choice of payment
        // method is shown.
        assertTrue(withThirdPay.payFragment instanceof PrivilegePresenter);
        assertEquals(View.VISIBLE, withThirdPay.findViewById(R.id.rg_pay_way).getVisibility());

        // Setting thirdPaySwitch to "0" on the server makes a pay screen opened afterwards use the
        // balance-only fragment.
        backend.store().settings.put("thirdPaySwitch", "0");
        OrderPayActivity balanceOnly = open(endedOrder(user, "10000002", 10));
        assertTrue(balanceOnly.payFragment instanceof NormalPayFragment);
        assertEquals(View.GONE, balanceOnly.findViewById(R.id.rg_pay_way).getVisibility());
    }
}
