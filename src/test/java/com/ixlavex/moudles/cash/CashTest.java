package com.ixlavex.moudles.cash;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixlavex.MoneyTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.EncashmentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.MoneyApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashTest extends MoneyTestCase {

    /** The withdrawal screen, as the bounty page's getCabinCash call opens it. */
    private EncashmentActivity openWithdrawal() throws InterruptedException {
        EncashmentActivity cash = Robolectric.setupActivity(EncashmentActivity.class);
        idleUntil(() -> !text(cash, R.id.cash_binding_hint).isEmpty());
        return cash;
    }

    @Test
    public void theWholeWithdrawableAmountLeavesTheBalanceAfterTheSmsCode() throws Exception {
        Store.User user = walletUser("13800000031");
        user.cashBalance = 4110;
        user.rechargeBalance = 1000;
        MoneyApi.wallet(backend.store(), user).wechatPayee = "微信用户0031";
        EncashmentActivity cash = openWithdrawal();
        assertEquals("41.10", text(cash, R.id.cash_limit));
        assertEquals("提现至微信账号： 微信用户0031", text(cash, R.id.cash_binding_hint));

        cash.findViewById(R.id.enchash_btn).performClick();
        assertEquals("请阅读并勾选《提现协议》", ShadowToast.getTextOfLatestToast());
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        idleUntil(cash::isFinishing);

        EncashmentMsgActivity msg = opened(cash, EncashmentMsgActivity.class);
        idleUntil(() -> MoneyApi.wallet(backend.store(), user).cashSmsCode != null);
        ((EditText) msg.findViewById(R.id.msg_content)).setText("12");
        msg.findViewById(R.id.msg_btn).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) msg.findViewById(R.id.msg_content)).setText(MoneyApi.wallet(backend.store(), user).cashSmsCode);
        msg.findViewById(R.id.msg_btn).performClick();
        idleUntil(msg::isFinishing);

        EncashmentResultActivity result = opened(msg, EncashmentResultActivity.class);
        assertEquals("提现金额:       41.10元", text(result, R.id.result_money));
        assertEquals("当前余额:       10.00元", text(result, R.id.result_yue));
        assertEquals(0, user.cashBalance);
    }

    @Test
    public void nothingToWithdrawIsRefusedBeforeTheSmsStep() throws Exception {
        Store.User user = walletUser("13800000032");
        MoneyApi.wallet(backend.store(), user).wechatPayee = "微信用户0032";
        EncashmentActivity cash = openWithdrawal();
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        idleUntil(() -> "暂无可提现金额".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cash.isFinishing());
        assertNull(shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void anUnboundAccountMustBeBoundThroughItsSignIn() throws Exception {
        Store.User user = walletUser("13800000033");
        user.cashBalance = 100;
        EncashmentActivity cash = openWithdrawal();
        cash.findViewById(R.id.cash_ali).performClick();
        assertEquals("绑定支付宝后可直接提现", text(cash, R.id.cash_binding_hint));
        cash.findViewById(R.id.cash_check_box).performClick();
        cash.findViewById(R.id.enchash_btn).performClick();
        assertEquals("请先绑定支付宝再提现", ShadowToast.getTextOfLatestToast());

        // The Alipay sign-in stand-in answers "cancelled".
        cash.findViewById(R.id.cash_binding_btn).performClick();
        idleUntil(() -> "支付宝授权已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MoneyApi.wallet(backend.store(), user).alipayPayee);
    }

    @Test
    public void theResultCountsDownAndCloses() {
        EncashmentData data = new EncashmentData();
        data.title = "提现申请已提交";
        data.drawMoneyAmount = "41.10元";
        Intent intent = new Intent(RuntimeEnvironment.application, EncashmentResultActivity.class);
        intent.putExtra("cash_encashment_result", data);
        EncashmentResultActivity result = Robolectric.buildActivity(EncashmentResultActivity.class, intent).setup().get();
        assertEquals("提现申请已提交", text(result, R.id.result_tv));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(result, R.id.result_back).startsWith("返回("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(result.isFinishing());
    }
}
