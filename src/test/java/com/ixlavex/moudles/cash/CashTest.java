/*
 * Tests the withdrawal flow reached from the wallet's bounty web page. The withdrawal screen
 * checks the agreement, the payee binding and the amount, then finishes and opens the SMS-code
 * screen. A correct code leads to a result screen that counts down and closes itself. Each test
 * sets the fake server's user fields before opening the screen, because the screen loads them when
 * it opens.
 */
package com.ixlavex.moudles.cash;

import android.os.Looper;
import android.widget.EditText;

import com.ixlavex.MoneyTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.wallet.MyWalletActivity;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashTest extends MoneyTestCase {

    /** The withdrawal screen, as the wallet's bounty page opens it through its getCabinCash call. */
    private EncashmentActivity openWithdrawal() throws Exception {
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_bounty_fl).performClick();
        WebActivity page = opened(wallet, WebActivity.class);
        callWebBridge(page, "true", "getCabinCash", "");
        EncashmentActivity cash = opened(page, EncashmentActivity.class);
        // The binding hint stays empty until the cash data arrives, so waiting for its text hands
        // callers a screen that has the loaded amount.
        idleUntil(() -> !text(cash, R.id.cash_binding_hint).isEmpty());
        return cash;
    }

    @Test
    public void theWholeWithdrawableAmountLeavesTheBalanceAfterTheSmsCode() throws Exception {
        Store.User user = loginUser("13800000031");
        // Only the 4110 fen cash balance can be withdrawn. The 1000 fen recharged stays, which is
        // why the result later shows 10.00 as the balance left.
        user.cashBalance = 4110;
        user.rechargeBalance = 1000;
        user.wechatPayee = "微信用户0031";
        EncashmentActivity cash = openWithdrawal();
        assertEquals("41.10", text(cash, R.id.cash_limit));
        assertEquals("提现至微信账号： 微信用户0031", text(cash, R.id.cash_binding_hint));

        // The first tap, with the agreement unchecked, only shows a toast; ticking the checkbox
        // lets the second tap go on.
        cash.findViewById(R.id.enchash_btn).performClick();
        assertEquals("请阅读并勾选《提现协议》", ShadowToast.getTextOfLatestToast());
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        idleUntil(cash::isFinishing);

        EncashmentMsgActivity msg = opened(cash, EncashmentMsgActivity.class);
        // The fake server records the code it sends. A wrong two-digit code is tried first and is
        // refused at once with a toast.
        idleUntil(() -> user.cashSmsCode != null);
        ((EditText) msg.findViewById(R.id.msg_content)).setText("12");
        msg.findViewById(R.id.msg_btn).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) msg.findViewById(R.id.msg_content)).setText(user.cashSmsCode);
        msg.findViewById(R.id.msg_btn).performClick();
        idleUntil(msg::isFinishing);

        EncashmentResultActivity result = opened(msg, EncashmentResultActivity.class);
        assertEquals("提现金额:       41.10元", text(result, R.id.result_money));
        assertEquals("当前余额:       10.00元", text(result, R.id.result_yue));
        assertEquals(0, user.cashBalance);
        assertTrue(user.transactions.get(0).refund);

        // The result counts down and goes back by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(result, R.id.result_back).startsWith("返回("));
        // Ten more seconds on the main looper go well past the countdown, so the screen must have
        // finished by itself without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(result.isFinishing());
    }

    @Test
    public void nothingToWithdrawIsRefusedBeforeTheSmsStep() throws Exception {
        Store.User user = loginUser("13800000032");
        user.wechatPayee = "微信用户0032";
        EncashmentActivity cash = openWithdrawal();
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        // With no balance set, the amount is zero. The refusal comes only after the server
        // answers, which is why the test waits for the toast, and the screen stays open.
        idleUntil(() -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());
    }

    @Test
    public void anUnboundAccountIsBoundThroughItsSignIn() throws Exception {
        Store.User user = loginUser("13800000033");
        user.cashBalance = 100;
        EncashmentActivity cash = openWithdrawal();
        // Choosing Alipay with no Alipay payee shows the binding prompt instead of an account, and
        // withdrawing is refused until the account is bound.
        cash.findViewById(R.id.cash_ali).performClick();
        assertEquals("绑定支付宝后可直接提现", text(cash, R.id.cash_binding_hint));
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        assertEquals("请先绑定支付宝再提现", ShadowToast.getTextOfLatestToast());

        // The Alipay sign-in stand-in authorises the device's account; the server names it.
        cash.findViewById(R.id.cash_binding_btn).performClick();
        // There are two waits: first the server stores the payee, then the screen shows the
        // account name the server gave it.
        idleUntil(() -> user.alipayPayee != null);
        idleUntil(() -> text(cash, R.id.cash_binding_hint).equals("提现至支付宝账号： 支付宝用户0033"));
        // Now that the account is bound and there are 100 fen to withdraw, the same button goes on
        // and the screen finishes toward the SMS step.
        cash.findViewById(R.id.enchash_btn).performClick();
        idleUntil(cash::isFinishing);
    }

    @Test
    public void anOptionTappedWhenTheCashDataFailedToLoadShowsItsBinding() throws Exception {
        loginUser("13800000034");
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_bounty_fl).performClick();
        WebActivity page = opened(wallet, WebActivity.class);
        // Stopping the fake server before the bridge call makes the screen's cash-data request
        // fail. Tapping the option must still update the hint without the loaded data.
        backend.stop();
        callWebBridge(page, "true", "getCabinCash", "");
        EncashmentActivity cash = opened(page, EncashmentActivity.class);
        cash.findViewById(R.id.cash_ali).performClick();
        assertEquals("绑定支付宝后可直接提现", text(cash, R.id.cash_binding_hint));
    }
}
