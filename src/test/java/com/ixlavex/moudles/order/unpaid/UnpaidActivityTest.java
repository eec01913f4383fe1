/*
 * Robolectric tests for the unpaid-order screen, run against the store the base class exposes as
 * backend. The open helper starts the screen directly with a cash order's id and waits for the
 * order to load. The first test instead reaches the screen the way a user would: a card purchase
 * fails and a follow-up dialog leads there. The tests cover the continue-payment labels and
 * countdown, cancelling with a confirm dialog, the timeout dialog for an old order, and the home
 * reminder that either leads to payment or closes.
 */
package com.ixlavex.moudles.order.unpaid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.order.unpaid.dialog.UnpaidDialogActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnpaidActivityTest extends OrdersTestCase {

    /**
     * Starts the screen with the order id under the no_pay_order extra. It returns only once the
     * name field has text, so callers see the loaded order and not the empty layout.
     */
    private UnpaidActivity open(Store.CashOrder cash) throws InterruptedException {
        Intent intent = new Intent().putExtra("no_pay_order", cash.id);
        UnpaidActivity activity = Robolectric.buildActivity(UnpaidActivity.class, intent).setup().get();
        idleUntil(() -> !text(activity, R.id.wait_pay_name).isEmpty());
        return activity;
    }

    @Test
    public void aCardLeftUnpaidByAlipayCountsDownAndIsPaidOnToTheResult() throws Exception {
        // The awaited toast says the annual card payment failed and an unpaid order was created.
        // onlyPayment then gives the cash order that is compared with the result screen's extra
        // later.
        Store.User user = userWithBalance("13800000021", 0);
        BuyCardPayActivity buy = buyAnnualCard();
        pick(buy, R.id.rl_alipay);
        buy.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "全能舱年卡支付失败!\n已生成未支付订单".equals(ShadowToast.getTextOfLatestToast()));
        Store.CashOrder cash = onlyPayment(user);

        // The next try is sent to the unpaid order first.
        buy.findViewById(R.id.confirm).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Another purchase attempt shows a dialog whose right button leads to the unpaid screen;
        // opened returns that activity, started from buy.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        UnpaidActivity unpaid = opened(buy, UnpaidActivity.class);
        idleUntil(() -> !text(unpaid, R.id.wait_pay_name).isEmpty());
        // The price appears both in the continue button and beside the payment method, and the
        // countdown view is visible because the order is still fresh.
        assertEquals("继续支付(199.00元)", text(unpaid, R.id.wait_pay));
        assertEquals("(支付宝)199.00元", text(unpaid, R.id.wait_pay_type_money));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.wait_pay_time).getVisibility());

        // alipayAnswers sets the reply the payment step receives. After the click, the started
        // result screen carries the order number, not the numeric id that opened this screen.
        alipayAnswers("9000");
        unpaid.findViewById(R.id.wait_pay).performClick();
        Intent resultIntent = nextStarted(unpaid);
        assertEquals(cash.orderNo, resultIntent.getStringExtra("no_pay_order"));
        // Alipay tells the server the order is paid.
        backend.store().notifyPaid(cash);
        // The result screen is built from the captured intent only after notifyPaid, so it finds a
        // paid order. The success icon and the card now held by the user confirm the payment.
        UnpaidResultActivity result = Robolectric.buildActivity(UnpaidResultActivity.class, resultIntent).setup().get();
        idleUntil(() -> text(result, R.id.wait_result_deal_type).equals("交易类型:  全能舱年卡"));
        assertEquals("支付方式:  支付宝", text(result, R.id.wait_result_pay_type));
        ImageView image = result.findViewById(R.id.wait_result_img);
        assertEquals(R.drawable.tankuang_icon_chenggong, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(user.card(Store.ANNUAL_CARD_ID));
    }

    @Test
    public void cancellingAsksFirstAndTimeoutClosesTheOrder() throws Exception {
        Store.User user = userWithBalance("13800000022", 0);
        long now = System.currentTimeMillis();
        // The order is created with amount 19900, three further numbers and the current time, so
        // it is still inside its payment window when opened.
        Store.CashOrder cash = backend.store().openCashOrder(user, "全能舱年卡", 19900, 0, 2, 2, now);
        UnpaidActivity activity = open(cash);
        // Cancel asks first; the dialog's left button confirms. The screen then finishes, toasts
        // that the order was cancelled, and the store order takes status 2.
        activity.findViewById(R.id.wait_pay_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cash.status);

        // This order is created 16 minutes, 960000 ms, in the past. Opening it shows the timeout
        // dialog at once, and the store already gives the order status 2.
        Store.CashOrder late = backend.store().openCashOrder(user, "全能舱年卡", 19900, 0, 2, 2, now - 16 * 60000L);
        UnpaidActivity timedOut = open(late);
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(2, late.status);
        // Acknowledging the timeout dialog is enough to finish the screen.
        timeout.findViewById(R.id.cancel_know).performClick();
        assertTrue(timedOut.isFinishing());
    }

    /** The reminder as home opens it (see MainActivityTest): it leads to the order's payment or closes. */
    @Test
    public void reminderLeadsToPaymentOrCloses() throws Exception {
        // The user gets an ended order in the store before logging in, so a reminder built with no
        // intent has an order to point to.
        Store.User user = backend.store().login("13800000023");
        Store.Order order = endedOrder(user, "10000001", 20);
        loginUser("13800000023");

        // The reminder is built without extras, as home opens it. Its right button starts
        // OrderPayActivity with the order's numeric id under no_pay_order and finishes the
        // reminder.
        UnpaidDialogActivity reminder = Robolectric.setupActivity(UnpaidDialogActivity.class);
        reminder.findViewById(R.id.global_dialog_right).performClick();
        Intent pay = shadowOf(reminder).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.id, pay.getIntExtra("no_pay_order", -1));
        assertTrue(reminder.isFinishing());

        // A second reminder for the same order: its left button only closes it and starts no other
        // screen.
        UnpaidDialogActivity closed = Robolectric.setupActivity(UnpaidDialogActivity.class);
        assertFalse(closed.isFinishing());
        closed.findViewById(R.id.global_dialog_left).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
