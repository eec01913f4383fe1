package com.ixlavex.moudles.once;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.activities.OpenProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.ixlavex.moudles.order.card.BuyCardPayActivityTest.openAndPick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single sessions on a prepayment device (device 30000001, 0.20 a minute, 30 minutes a session). */
@RunWith(RobolectricTestRunner.class)
public class ExerciseOnceTest extends OrdersTestCase {

    @Test
    public void buysOneSessionThenTheDeviceOpens() throws Exception {
        Store.User user = userWithBalance("13800000052", 5000);
        Intent intent = new Intent().putExtra("open_progress_device_no", "30000001").putExtra("open_progress_is_scan", true);
        ExerciseOnceTicketActivity ticket = Robolectric.buildActivity(ExerciseOnceTicketActivity.class, intent).setup().get();
        idleUntil(() -> text(ticket, R.id.tv_need_pay_num).equals("6.00元"));
        assertEquals(3, ((LinearLayout) ticket.findViewById(R.id.ll_use_rule)).getChildCount());

        ticket.findViewById(R.id.tv_confirm).performClick();
        Intent buy = shadowOf(ticket).getNextStartedActivity();
        assertEquals(BuyCardPayActivity.class.getName(), buy.getComponent().getClassName());
        BuyCardPayActivity pay = openAndPick(buy, R.id.rl_balance_pay);
        pay.findViewById(R.id.confirm).performClick();
        runUntil(pay::isFinishing);
        assertEquals(1, user.prepaidSessions);
        assertEquals(2002, shadowOf(pay).getResultCode());
        assertEquals(4400, user.totalBalance());

        shadowOf(ticket).receiveResult(buy, 2002, null);
        Intent open = shadowOf(ticket).getNextStartedActivity();
        assertEquals(OpenProgressActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("30000001", open.getStringExtra("open_progress_device_no"));
        assertTrue(open.getBooleanExtra("open_progress_is_prepayment_equipment", false));
    }

    @Test
    public void paysTheTimeBeyondTheSessionFromTheBalance() throws Exception {
        Store.User user = userWithBalance("13800000053", 5000);
        Store.Order order = endedOrder(user, "30000001", 45);
        Intent intent = new Intent().putExtra("no_pay_order", order.id);
        ExerciseOnceOrderPayActivity activity = Robolectric.buildActivity(ExerciseOnceOrderPayActivity.class, intent).setup().get();
        idleUntil(() -> text(activity, R.id.tv_need_pay_number).equals("3.00元"));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.exercise_duration_detail)).getChildCount());

        activity.findViewById(R.id.confirm).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(ExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(order.id), detail.getStringExtra("exercise_detail_order_id"));
        assertEquals(2, order.status);
        assertEquals(4700, user.totalBalance());
    }

    @Test
    public void breakdownShowsTheSessionAndTheTimeBeyondIt() {
        OrderInfo.DataBean order = new Gson().fromJson("{\"data\":{\"startTime\":0,\"endTime\":2700000,"
                + "\"timeString\":\"45分钟\",\"needPayAmount\":900,\"couponAmount\":200,\"cashBalance\":100,"
                + "\"cashBackBalance\":0,\"paymentWay\":\"余额支付\",\"pricingText\":\"每分钟0.20元\",\"sportTimeDetailList\":["
                + "{\"title\":\"单次运动30分钟\",\"titleAmount\":\"6.00元\",\"paymentStatus\":1},"
                + "{\"title\":\"超时15分钟\",\"titleAmount\":\"3.00元\",\"paymentStatus\":1}]}}", OrderInfo.class).data;
        ExerciseOncePayDetailActivity detail = Robolectric.buildActivity(ExerciseOncePayDetailActivity.class,
                new Intent().putExtra("order_info", order)).setup().get();

        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_exercise_time)).getChildCount());
        assertEquals("合计9.00元", text(detail, R.id.tv_total_num));
        assertEquals("优惠券 -2.00元", text(detail, R.id.tv_ticket_money));
        assertEquals("实付金额  1.00元", text(detail, R.id.tv_pay_money_num));
    }
}
