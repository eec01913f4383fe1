package com.ixlavex.moudles.order.unpaid;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.unpaid.dialog.UnpaidDialogActivity;
import com.ixlavex.bean.UserInfo;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnpaidActivityTest extends OrdersTestCase {

    private UnpaidActivity open(Store.CashOrder cash) throws InterruptedException {
        Intent intent = new Intent().putExtra("no_pay_order", cash.id);
        UnpaidActivity activity = Robolectric.buildActivity(UnpaidActivity.class, intent).setup().get();
        idleUntil(() -> !text(activity, R.id.wait_pay_name).isEmpty());
        return activity;
    }

    @Test
    public void unpaidOrderCountsDownAndPaysOnToTheResult() throws Exception {
        Store.User user = userWithBalance("13800000021", 0);
        Store.CashOrder cash = backend.store().openCashOrder(user, "全能舱年卡", 19900, 0, 1, 2, System.currentTimeMillis());
        UnpaidActivity activity = open(cash);
        assertEquals("继续支付(199.00元)", text(activity, R.id.wait_pay));
        assertEquals("(支付宝)199.00元", text(activity, R.id.wait_pay_type_money));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wait_pay_time).getVisibility());

        setAlipayAnswer("9000");
        Intent resultIntent;
        try {
            activity.findViewById(R.id.wait_pay).performClick();
            resultIntent = nextStarted(activity);
        } finally {
            setAlipayAnswer("6001");
        }
        assertEquals(cash.orderNo, resultIntent.getStringExtra("no_pay_order"));

        // Alipay tells the server the order is paid.
        backend.store().notifyPaid(cash);
        UnpaidResultActivity result = Robolectric.buildActivity(UnpaidResultActivity.class, resultIntent).setup().get();
        idleUntil(() -> text(result, R.id.wait_result_deal_type).equals("交易类型:  全能舱年卡"));
        assertEquals("支付方式:  支付宝", text(result, R.id.wait_result_pay_type));
        ImageView image = result.findViewById(R.id.wait_result_img);
        assertEquals(R.drawable.tankuang_icon_chenggong, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cancellingAsksFirstAndTimeoutClosesTheOrder() throws Exception {
        Store.User user = userWithBalance("13800000022", 0);
        long now = System.currentTimeMillis();
        Store.CashOrder cash = backend.store().openCashOrder(user, "全能舱年卡", 19900, 0, 2, 2, now);
        UnpaidActivity activity = open(cash);
        activity.findViewById(R.id.wait_pay_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, cash.status);

        Store.CashOrder late = backend.store().openCashOrder(user, "全能舱年卡", 19900, 0, 2, 2, now - 16 * 60000L);
        UnpaidActivity timedOut = open(late);
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(timeout.isShowing());
        assertEquals(2, late.status);
        timeout.findViewById(R.id.cancel_know).performClick();
        assertTrue(timedOut.isFinishing());
    }

    @Test
    public void reminderLeadsToPaymentOrCloses() throws Exception {
        Store.User user = userWithBalance("13800000023", 0);
        Store.Order order = endedOrder(user, "10000001", 20);
        UserInfo.getInstance().getUserInfoData().realmSet$notClosedOrderId(order.id);

        UnpaidDialogActivity reminder = Robolectric.setupActivity(UnpaidDialogActivity.class);
        reminder.findViewById(R.id.global_dialog_right).performClick();
        Intent pay = shadowOf(reminder).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.id, pay.getIntExtra("no_pay_order", -1));
        assertTrue(reminder.isFinishing());

        UnpaidDialogActivity closed = Robolectric.setupActivity(UnpaidDialogActivity.class);
        assertFalse(closed.isFinishing());
        closed.findViewById(R.id.global_dialog_left).performClick();
        assertTrue(closed.isFinishing());
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
