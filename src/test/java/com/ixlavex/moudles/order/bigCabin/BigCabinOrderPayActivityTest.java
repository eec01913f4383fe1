/*
 * Covers paid sessions on an all-round cabin, which must be paid before the cabin opens. The order
 * screen offers a coupon or an annual card, and payment comes from the balance or through Alipay.
 * Once a session is paid, the next opening creates its order, and the breakdown reached from the
 * finished exercise shows the amounts. The tests drive the activities with Robolectric against the
 * fake backend store and poll for server results.
 */
package com.ixlavex.moudles.order.bigCabin;

import android.content.Intent;
import android.view.View;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.order.pay.detail.BigCabinPayDetailActivity;
import com.ixlavex.moudles.sport.detail.BigCabinSportDetailActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.activities.OpenProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BigCabinOrderPayActivityTest extends OrdersTestCase {

    @Test
    public void theSessionIsPaidBeforeTheCabinOpensAndItsBreakdownFollowsTheExercise() throws Exception {
        Store.User user = userWithBalance("13800000041", 5000);
        // A 3.00 coupon, which the order screen applies to the 18.00 session.
        coupon(user, 300);
        // The scanned all-round cabin asks for its session to be paid first.
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, scanned("20000001")).setup().get();
        BigCabinOrderPayActivity order = opened(progress, BigCabinOrderPayActivity.class);
        // The scan leads to the order screen before any order exists on the server.
        assertTrue(backend.store().orders.isEmpty());
        idleUntil(() -> text(order, R.id.tv_card_name).equals("全能舱年卡"));
        assertEquals("-￥3.00", text(order, R.id.tv_ticket_info));
        // 18.00 − 3.00 = 15.00 is due with the coupon applied.
        assertEquals("￥15.00", text(order, R.id.tv_need_pay_num));
        // With the annual card the card and a half-price session are paid, with no coupon.
        order.findViewById(R.id.cl_card_info).performClick();
        assertEquals(View.GONE, order.findViewById(R.id.cl_ticket_info).getVisibility());
        // With the card chosen the coupon row is hidden, and 208.00 is the 199.00 card plus 9.00,
        // half of the 18.00 session.
        assertEquals("￥208.00", text(order, R.id.tv_need_pay_num));
        // A second click removes the card, and the coupon price comes back.
        order.findViewById(R.id.cl_card_info).performClick();
        assertEquals("￥15.00", text(order, R.id.tv_need_pay_num));

        buyFromTheBalance(order, R.id.confirm);
        OpenProgressActivity open = Robolectric.buildActivity(OpenProgressActivity.class, nextStarted(order)).setup().get();
        idleUntil(() -> !backend.store().orders.isEmpty());
        Store.Order session = backend.store().orders.values().iterator().next();
        assertEquals("20000001", session.deviceNumber);
        // The 15.00 paid comes out of the balance: 5000 − 1500 = 3500.
        assertEquals(3500, user.totalBalance());
        // This time the opening stays open instead of going back to the order screen.
        assertFalse(open.isFinishing());

        // The exercise ends (see EsercisingActivityTest); its detail opens the breakdown.
        session.endTime = System.currentTimeMillis();
        session.status = 2;
        Intent record = new Intent().putExtra("exercise_detail_order_id", String.valueOf(session.id));
        BigCabinSportDetailActivity detail = Robolectric.buildActivity(BigCabinSportDetailActivity.class, record).setup().get();
        idleUntil(() -> !text(detail, R.id.tv_money_pay).isEmpty());
        BigCabinPayDetailActivity breakdown = tap(detail, R.id.tv_money_pay, BigCabinPayDetailActivity.class);
        assertEquals("合计18.00元", text(breakdown, R.id.tv_total_num));
        assertEquals("-3.00元", text(breakdown, R.id.tv_ticket_money));
        assertEquals("支付金额  15.00元", text(breakdown, R.id.tv_pay_money_num));
        assertEquals("充值余额支付15.00元", text(breakdown, R.id.tv_recharge_num));
    }

    @Test
    public void aSessionPaidByAlipayAfterTheOpeningOpensTheCabinAtTheNextScan() throws Exception {
        Store.User user = userWithBalance("13800000042", 0);
        // The Alipay stub answers with this result code.
        alipayAnswers("9000");
        // A coupon chosen for an earlier order is not handed on with this one, which has none.
        AppConfig.getInstance().putInt("pref_ticket_select_id", 77);
        OpenProgressActivity progress = Robolectric.buildActivity(OpenProgressActivity.class, scanned("20000001")).setup().get();
        BigCabinOrderPayActivity order = opened(progress, BigCabinOrderPayActivity.class);
        idleUntil(() -> text(order, R.id.tv_need_pay_num).equals("￥18.00"));
        order.findViewById(R.id.confirm).performClick();
        BuyCardPayActivity buy = opened(order, BuyCardPayActivity.class);
        pick(buy, R.id.rl_alipay);
        buy.findViewById(R.id.confirm).performClick();
        runUntil(buy::isFinishing);
        // Going back from the payment screen returns to the order screen, which then starts the
        // opening.
        back(buy, order);
        // The opening comes before the payment service's notification, which pays the session.
        Intent opening = nextStarted(order);
        // 0 stands for no coupon; -1 would mean the extra was missing.
        assertEquals(0, opening.getIntExtra("open_progress_big_cabin_coupon_id", -1));
        OpenProgressActivity early = Robolectric.buildActivity(OpenProgressActivity.class, opening).setup().get();
        // Because the payment is not yet confirmed, this opening sends the user back to the order
        // screen.
        started(early, BigCabinOrderPayActivity.class);
        assertTrue(backend.store().orders.isEmpty());
        // The payment service's notification marks the Alipay payment paid, and that counts as
        // paying for the session.
        backend.store().notifyPaid(onlyPayment(user));

        OpenProgressActivity next = Robolectric.buildActivity(OpenProgressActivity.class, scanned("20000001")).setup().get();
        runUntil(() -> next.findViewById(R.id.open_lock_hint_fl).getVisibility() == View.VISIBLE);
        // With no coupon, the order carries the full 18.00.
        assertEquals(1800, backend.store().orders.values().iterator().next().amount);
        assertEquals(1, backend.store().cashOrders.size());
    }
}
