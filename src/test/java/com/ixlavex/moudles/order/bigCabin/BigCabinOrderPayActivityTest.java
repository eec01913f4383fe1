package com.ixlavex.moudles.order.bigCabin;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.order.pay.detail.BigCabinPayDetailActivity;
import com.ixlavex.views.activities.OpenProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigCabinOrderPayActivityTest extends OrdersTestCase {

    @Test
    public void sessionWithTheCardIsPaidBeforeTheCabinOpens() throws Exception {
        Store.User user = userWithBalance("13800000041", 0);
        coupon(user, 300);
        Intent intent = new Intent().putExtra("open_progress_device_no", "20000001").putExtra("open_progress_is_scan", true);
        BigCabinOrderPayActivity activity = Robolectric.buildActivity(BigCabinOrderPayActivity.class, intent).setup().get();
        idleUntil(() -> text(activity, R.id.tv_card_name).equals("全能舱年卡"));
        assertEquals("-￥3.00", text(activity, R.id.tv_ticket_info));
        assertEquals("￥15.00", text(activity, R.id.tv_need_pay_num));

        activity.findViewById(R.id.cl_card_info).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.cl_ticket_info).getVisibility());
        assertEquals("￥208.00", text(activity, R.id.tv_need_pay_num));
        activity.findViewById(R.id.confirm).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyCardPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(20800, pay.getIntExtra("order_price", 0));
        assertTrue(pay.getBooleanExtra("buy_card", false));

        shadowOf(activity).receiveResult(pay, 2002, null);
        Intent open = nextStarted(activity);
        assertEquals(OpenProgressActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("20000001", open.getStringExtra("open_progress_device_no"));
        assertTrue(open.getBooleanExtra("open_progress_is_big_cabin", false));
    }

    @Test
    public void breakdownShowsHowTheSessionWasPaid() {
        OrderInfo.DataBean order = new Gson().fromJson("{\"data\":{\"pricingText\":\"每次18元\",\"currentPrice\":1800,"
                + "\"useDurationCard\":1,\"deductionText\":\"全能舱年卡5折\",\"deductionAmount\":900,\"couponAmount\":0,"
                + "\"cashBalance\":600,\"cashBackBalance\":300,\"paymentWay\":\"余额支付\"}}", OrderInfo.class).data;
        Intent intent = new Intent().putExtra("order_info", order);
        BigCabinPayDetailActivity detail = Robolectric.buildActivity(BigCabinPayDetailActivity.class, intent).setup().get();

        assertEquals("全能舱年卡5折", text(detail, R.id.tv_privilege_desc));
        assertEquals("合计9.00元", text(detail, R.id.tv_total_num));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_ticket).getVisibility());
        assertEquals("支付金额  9.00元", text(detail, R.id.tv_pay_money_num));
        assertEquals("充值余额支付6.00元", text(detail, R.id.tv_recharge_num));
        assertEquals("现金回馈支付3.00元", text(detail, R.id.tv_recharge_back_num));
    }
}
