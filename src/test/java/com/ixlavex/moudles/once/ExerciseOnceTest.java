/*
 * Covers single paid sessions on a prepayment device. A session is bought from the balance or
 * covered by a coupon, and the device opens only after payment. Time past the session is paid from
 * the balance afterwards, through the page the deposit refund leads to, and the paid order's
 * breakdown is shown. Each test prepares the fake backend store directly, drives the activities
 * with Robolectric, and polls with idleUntil or runUntil for results from the server.
 */
package com.ixlavex.moudles.once;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.deposit.DepositPrivilegeActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.activities.OpenProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Single sessions on a prepayment device (device 30000001, 0.20 a minute, 30 minutes a session). */
@RunWith(RobolectricTestRunner.class)
public class ExerciseOnceTest extends OrdersTestCase {

    @Test
    public void aSessionBoughtFromTheBalanceOpensTheDevice() throws Exception {
        // Balances are in hundredths, so 5000 is 50.00; a 30-minute session at 0.20 a minute costs
        // 600, leaving 4400 after the purchase.
        Store.User user = userWithBalance("13800000052", 5000);
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, scanned("30000001")).setup().get();
        ExerciseOnceTicketActivity ticket = opened(progress, ExerciseOnceTicketActivity.class);
        idleUntil(() -> text(ticket, R.id.tv_need_pay_num).equals("6.00元"));
        // The ticket screen lists three use rules as rows in that container.
        assertEquals(3, ((LinearLayout) ticket.findViewById(R.id.ll_use_rule)).getChildCount());

        buyFromTheBalance(ticket, R.id.tv_confirm);
        assertEquals(4400, user.totalBalance());

        // A paid ticket starts a new opening, flagged as being for a prepayment device; no order
        // exists until that opening runs.
        Intent open = nextStarted(ticket);
        assertTrue(open.getBooleanExtra("open_progress_is_prepayment_equipment", false));
        Robolectric.buildActivity(OpenProgressActivity.class, open).setup();
        // The server creates the order only when the opening activity asks for it.
        idleUntil(() -> !backend.store().orders.isEmpty());
        assertEquals("30000001", backend.store().orders.values().iterator().next().deviceNumber);
        // Opening the device uses up the prepaid session, so none remains stored for the user.
        assertTrue(user.prepaidSessions.isEmpty());
    }

    @Test
    public void aCouponCoveringTheSessionOpensTheDeviceWithNoPayment() throws Exception {
        Store.User user = userWithBalance("13800000055", 0);
        // A coupon worth 8.00 is more than the 6.00 session, so nothing is left to pay.
        Store.Coupon coupon = coupon(user, 800);
        ExerciseOnceTicketActivity ticket = Robolectric.buildActivity(ExerciseOnceTicketActivity.class, scanned("30000001")).setup().get();
        idleUntil(() -> text(ticket, R.id.tv_need_pay_num).equals("0.00元"));
        ticket.findViewById(R.id.tv_confirm).performClick();
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, started(ticket, OpenProgressActivity.class).intent).setup().get();
        runUntil(() -> progress.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        Store.Order first = backend.store().orders.values().iterator().next();
        // The order records 600 as the coupon amount, the price of the session, not the coupon's
        // 800.
        assertEquals(600, first.couponAmount);
        assertTrue(coupon.useTime > 0);

        // Ended; the next session, with no coupon left, is bought from the balance and sends no coupon.
        first.endTime = System.currentTimeMillis();
        first.status = 2;
        backend.store().devices.get("30000001").status = 0;
        // Calling userWithBalance again sets the same user's balance to 5000, so the next session
        // can be bought from the balance.
        userWithBalance("13800000055", 5000);
        ExerciseOnceTicketActivity next = opened(Robolectric.buildActivity(OpenProgressActivity.class, scanned("30000001")).setup().get(),
                ExerciseOnceTicketActivity.class);
        idleUntil(() -> text(next, R.id.tv_need_pay_num).equals("6.00元"));
        buyFromTheBalance(next, R.id.tv_confirm);
        Robolectric.buildActivity(OpenProgressActivity.class, nextStarted(next)).setup();
        // A second order proves the device opened again, this time without a coupon.
        idleUntil(() -> backend.store().orders.size() == 2);
    }

    @Test
    public void theTimeBeyondTheSessionIsPaidFromTheBalanceWhereTheDepositPageSendsIt() throws Exception {
        Store.User user = backend.store().login("13800000053");
        // Deposit status 1 with 99.00 held makes the refund button on the deposit page apply, and
        // the refund first needs the unpaid order settled.
        user.depositStatus = 1;
        user.depositAmount = 9900;
        // A 45-minute order on a device whose sessions are 30 minutes leaves 15 minutes over, and
        // 15 × 0.20 is 3.00.
        Store.Order order = endedOrder(user, "30000001", 45);
        userWithBalance("13800000053", 5000);
        MyWalletActivity wallet = openWallet();
        DepositPrivilegeActivity deposit = tap(wallet, R.id.item_deposit_fl, DepositPrivilegeActivity.class);
        deposit.findViewById(R.id.deposit_refund).performClick();
        // The refund asks for confirmation in a dialog; its right button goes on to the page that
        // pays the unpaid order.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        ExerciseOnceOrderPayActivity pay = opened(deposit, ExerciseOnceOrderPayActivity.class);
        idleUntil(() -> text(pay, R.id.tv_need_pay_number).equals("3.00元"));
        // The duration detail has two rows, one for the session and one for the time past it.
        assertEquals(2, ((LinearLayout) pay.findViewById(R.id.exercise_duration_detail)).getChildCount());

        pay.findViewById(R.id.confirm).performClick();
        Intent detail = nextStarted(pay);
        assertEquals(ExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(order.id), detail.getStringExtra("exercise_detail_order_id"));
        assertEquals(2, order.status);
        // Only the extra 300 comes out of the balance: 5000 − 300 = 4700.
        assertEquals(4700, user.totalBalance());
    }

    @Test
    public void theBreakdownShowsTheSessionAndTheTimeBeyondIt() throws Exception {
        Store.User user = userWithBalance("13800000054", 5000);
        // 45 minutes: the session paid in advance and 15 minutes paid from the balance afterwards.
        Store.Order order = endedOrder(user, "30000001", 45);
        order.status = 2;
        // An amount of 900 covers the whole 45 minutes at 0.20 a minute; of that, only 300 is
        // recorded as paid from the balance.
        order.amount = 900;
        // The payment is recorded in the store against this order, so the breakdown can show the
        // balance as how it was paid.
        backend.store().pay(user, 300, "中关村单次舱", order.id);
        Intent record = new Intent().putExtra("exercise_detail_order_id", String.valueOf(order.id));
        ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, record).setup().get();
        // The pay text fills in once the detail has loaded from the server, and only then can it
        // be tapped.
        idleUntil(() -> !text(detail, R.id.tv_money_pay).isEmpty());
        ExerciseOncePayDetailActivity breakdown = tap(detail, R.id.tv_money_pay, ExerciseOncePayDetailActivity.class);

        assertEquals(2, ((LinearLayout) breakdown.findViewById(R.id.ll_exercise_time)).getChildCount());
        // The total is the full 9.00, while the amount actually paid shows only the 3.00 paid
        // afterwards.
        assertEquals("合计9.00元", text(breakdown, R.id.tv_total_num));
        assertEquals("实付金额  3.00元", text(breakdown, R.id.tv_pay_money_num));
        assertEquals("余额", text(breakdown, R.id.tv_pay_type));
    }
}
