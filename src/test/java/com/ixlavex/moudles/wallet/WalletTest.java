package com.ixlavex.moudles.wallet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ixlavex.MoneyTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.OrderInfo;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.wallet.cardpackage.CardPackageActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.activities.GoldRecordActivity;
import com.ixlavex.views.activities.PayDetailActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MoneyApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MoneyTestCase {

    private RechargeActivity openRecharge() throws InterruptedException {
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_yue_fl).performClick();
        BalanceActivity balance = opened(wallet, BalanceActivity.class);
        balance.findViewById(R.id.recharge_btn).performClick();
        RechargeActivity recharge = opened(balance, RechargeActivity.class);
        RecyclerView rules = (RecyclerView) recharge.findViewById(R.id.list);
        idleUntil(() -> rules.getAdapter().getItemCount() == 4 && !text(recharge, R.id.recharge_btn).equals("立即充值"));
        return recharge;
    }

    @Test
    public void walletShowsTheServersSumsAndTheBalanceItsParts() throws Exception {
        Store.User user = walletUser("13800000011");
        user.cashBalance = 5000;
        user.rechargeBalance = 1000;
        MoneyApi.wallet(backend.store(), user).bounty = 300;
        MoneyApi.addCard(MoneyApi.wallet(backend.store(), user), MoneyApi.cardType(1));

        MyWalletActivity wallet = openWallet();
        assertEquals("60.00 元", text(wallet, R.id.item_yue_tv));
        assertEquals("3.00 元", text(wallet, R.id.item_bounty_tv));
        assertEquals("1 张", text(wallet, R.id.item_card_tv));
        assertEquals("未缴纳", text(wallet, R.id.item_deposit_tv));

        wallet.findViewById(R.id.item_yue_fl).performClick();
        BalanceActivity balance = opened(wallet, BalanceActivity.class);
        assertEquals("60.00", text(balance, R.id.total_money));
        assertEquals("50.00", text(balance, R.id.recharge_money));
        assertEquals("10.00", text(balance, R.id.give_money));
    }

    @Test
    public void cardPackageShowsTheUsersCardsAndOpensACardsPage() throws Exception {
        Store.User user = walletUser("13800000012");
        MoneyApi.addCard(MoneyApi.wallet(backend.store(), user), MoneyApi.cardType(3));

        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_card_fl).performClick();
        CardPackageActivity cards = opened(wallet, CardPackageActivity.class);
        ViewGroup content = (ViewGroup) cards.findViewById(R.id.card_content);
        ViewPager onSale = (ViewPager) cards.findViewById(R.id.wallet_banner);
        idleUntil(() -> content.getChildCount() == 1 && onSale.getAdapter().getCount() == 3);
        assertEquals("剩余30天到期", text(cards, R.id.card_desc));
        assertEquals("累计获得奖励金0.00元", text(cards, R.id.card_save_tv));

        cards.findViewById(R.id.card_btn).performClick();
        Intent page = shadowOf(cards).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_url").contains("pageSource=1&cardId=3"));
    }

    @Test
    public void rechargeByAlipayStaysUnpaidUntilTheServiceConfirmsIt() throws Exception {
        Store.User user = walletUser("13800000013");
        RechargeActivity recharge = openRecharge();
        assertEquals("立即充值50元", text(recharge, R.id.recharge_btn));

        recharge.findViewById(R.id.recharge_btn).performClick();
        idleUntil(() -> "充值支付失败!\n已生成未支付订单".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(onlyPayment(user).paid);
        assertEquals(0, user.cashBalance);
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void aPaidRechargeCreditsTheTierAndItsBonus() throws Exception {
        Store.User user = walletUser("13800000014");
        alipayAnswers("9000");
        RechargeActivity recharge = openRecharge();
        clickItem((RecyclerView) recharge.findViewById(R.id.list), 1);
        recharge.findViewById(R.id.recharge_btn).performClick();
        onlyPayment(user).notifyPaid();

        idleUntil(recharge::isFinishing);
        assertEquals(2006, shadowOf(recharge).getResultCode());
        assertEquals(10000, user.cashBalance);
        assertEquals(1000, user.rechargeBalance);
        assertEquals(11000, UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec()
                .realmGet$userBalanceSpec().realmGet$totalBalance());
    }

    @Test
    public void theBountyPaysFirstAndAloneWhenItCovers() throws Exception {
        Store.User user = walletUser("13800000015");
        MoneyApi.wallet(backend.store(), user).bounty = 6000;
        RechargeActivity recharge = openRecharge();
        idleUntil(() -> recharge.findViewById(R.id.cl_bounty_pay).isShown());
        RecyclerView rules = (RecyclerView) recharge.findViewById(R.id.list);

        ((SwitchButton) recharge.findViewById(R.id.sh_bounty_pay)).setChecked(true);
        clickItem(rules, 1);
        assertEquals("-60.00元", text(recharge, R.id.tv_use_bounty));
        assertEquals("还需支付￥40.00", text(recharge, R.id.tv_pay_num));
        assertEquals("立即充值110元", text(recharge, R.id.recharge_btn));

        clickItem(rules, 0);
        assertEquals("还需支付￥0.00", text(recharge, R.id.tv_pay_num));
        recharge.findViewById(R.id.recharge_btn).performClick();
        idleUntil(recharge::isFinishing);
        assertEquals(5000, user.cashBalance);
        assertEquals(1000, MoneyApi.wallet(backend.store(), user).bounty);
        assertTrue(backend.store().payments.isEmpty());
    }

    @Test
    public void goldRecordsLoadPageByPageAndTheMallOpens() throws Exception {
        Store.User user = walletUser("13800000016");
        for (int i = 1; i <= 12; i++) MoneyApi.addGold(backend.store(), user, i, "运动奖励" + i);
        Intent intent = new Intent(RuntimeEnvironment.application, GoldRecordActivity.class);
        intent.putExtra("gold_click_track_event", "gold_from_exercise_detail");
        GoldRecordActivity gold = Robolectric.buildActivity(GoldRecordActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) gold.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("78", text(gold, R.id.gold_count));

        gold.onLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 13);

        gold.findViewById(R.id.mp_shop).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.application).peekNextStartedActivity() != null);
        Intent mall = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getBooleanExtra("web_shop_flag", false));
        assertTrue(mall.getStringExtra("web_url").endsWith("mall.html?uid=" + user.id + "&credits=78"));
    }

    @Test
    public void payDetailBreaksTheOrdersPaymentDown() {
        OrderInfo order = new Gson().fromJson("{\"data\":{\"duration\":45,\"needPayAmount\":1200,"
                + "\"deductionAmount\":200,\"useDurationCard\":1,\"pricingText\":\"2元/10分钟\","
                + "\"subsidyInfo\":{\"subsidyAmount\":300,\"title\":\"新人补贴\"},\"paymentList\":[],"
                + "\"payChannel\":{\"totalPayAmount\":700,\"cashBalance\":500,\"cashBackBalance\":200}}}", OrderInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.application, PayDetailActivity.class);
        intent.putExtra("order_info", order.data);
        PayDetailActivity detail = Robolectric.buildActivity(PayDetailActivity.class, intent).setup().get();

        assertEquals("合计7.00元", text(detail, R.id.tv_total_num));
        assertEquals("余额支付 7.00元", text(detail, R.id.tv_pay_balance));
        assertEquals("支付金额  7.00元", text(detail, R.id.tv_pay_money_num));
    }
}
