package com.ixlavex.moudles.order.card;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.unpaid.UnpaidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyCardPayActivityTest extends OrdersTestCase {

    /** The all-round cabin's annual card with one session, as its order screen asks for them. */
    static Intent cardAndSession() {
        return new Intent().putExtra("buy_card", true).putExtra("card_id", String.valueOf(Store.ANNUAL_CARD_ID)).putExtra("order_price", 20800)
                .putExtra("order_desc", "全能舱年卡+全能舱1次运动").putExtra("is_exercise", true);
    }

    /** Opens the screen, agrees to the agreement and picks the way of paying. */
    public static BuyCardPayActivity openAndPick(Intent intent, int way) throws InterruptedException {
        BuyCardPayActivity activity = Robolectric.buildActivity(BuyCardPayActivity.class, intent).setup().get();
        idleUntil(() -> activity.findViewById(R.id.rl_balance_pay).getVisibility() == View.VISIBLE);
        ((CheckBox) activity.findViewById(R.id.pay_check_box)).setChecked(true);
        activity.findViewById(way).performClick();
        return activity;
    }

    @Test
    public void balancePaysTheCardAndTheSessionOnTheServer() throws Exception {
        Store.User user = userWithBalance("13800000031", 30000);
        BuyCardPayActivity activity = openAndPick(cardAndSession(), R.id.rl_balance_pay);
        assertEquals("确认支付(208.00元)", text(activity, R.id.confirm));

        activity.findViewById(R.id.confirm).performClick();
        runUntil(activity::isFinishing);
        assertEquals(2002, shadowOf(activity).getResultCode());
        assertEquals(1, user.prepaidSessions);
        assertEquals(30000 - 20800, user.totalBalance());
        assertTrue(user.card(Store.ANNUAL_CARD_ID) != null);
    }

    @Test
    public void alipayLeavesAnUnpaidOrderThatOpensNextTime() throws Exception {
        Store.User user = userWithBalance("13800000032", 0);
        BuyCardPayActivity activity = openAndPick(cardAndSession(), R.id.rl_alipay);
        activity.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "全能舱年卡+全能舱1次运动支付失败!\n已生成未支付订单".equals(ShadowToast.getTextOfLatestToast()));
        Store.CashOrder cash = backend.store().cashOrders.values().iterator().next();
        assertEquals(0, cash.status);
        assertEquals(20800, cash.amount);
        assertEquals(0, user.prepaidSessions);

        activity.findViewById(R.id.confirm).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        Intent unpaid = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnpaidActivity.class.getName(), unpaid.getComponent().getClassName());
        assertEquals(cash.id, unpaid.getIntExtra("no_pay_order", -1));
    }
}
