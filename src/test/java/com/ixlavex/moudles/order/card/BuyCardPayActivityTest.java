/*
 * Checks the annual card purchase screen. Paying from the balance buys the card on the server and
 * finishes the screen with a result. Paying by WeChat, which does not complete here, leaves an
 * unpaid cash order and shows a failure toast, and the balance stays as it was.
 */
package com.ixlavex.moudles.order.card;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyCardPayActivityTest extends OrdersTestCase {

    @Test
    public void theBalancePaysTheCardOnTheServerAndWechatLeavesItUnpaid() throws Exception {
        Store.User user = userWithBalance("13800000031", 30000);
        // buyAnnualCard opens the purchase screen for the annual card at 199.00.
        BuyCardPayActivity buy = buyAnnualCard();
        pick(buy, R.id.rl_balance_pay);
        assertEquals("确认支付(199.00元)", text(buy, R.id.confirm));
        assertEquals("-199.00元", text(buy, R.id.tv_use_balance));
        buy.findViewById(R.id.confirm).performClick();
        runUntil(buy::isFinishing);
        // The screen finishes with 2002 as its result code to tell its caller the card was bought.
        assertEquals(2002, shadowOf(buy).getResultCode());
        // 300.00 − 199.00 is left: 30000 − 19900 = 10100 in hundredths.
        assertEquals(30000 - 19900, user.totalBalance());
        assertNotNull(user.card(Store.ANNUAL_CARD_ID));

        BuyCardPayActivity again = buyAnnualCard();
        pick(again, R.id.rl_wechat_pay);
        again.findViewById(R.id.confirm).performClick();
        // The WeChat payment does not complete, so the screen shows the failure toast, which
        // mentions the unpaid order it made.
        idleUntil(() -> "全能舱年卡支付失败!\n已生成未支付订单".equals(ShadowToast.getTextOfLatestToast()));
        Store.CashOrder cash = onlyPayment(user);
        // The cash order stays unpaid (status 0) and is recorded with channel 2 for this payment
        // method.
        assertEquals(0, cash.status);
        assertEquals(2, cash.channel);
        assertEquals(30000 - 19900, user.totalBalance());
    }
}
