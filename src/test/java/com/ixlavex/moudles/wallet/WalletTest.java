/*
 * Drives the wallet screens in Robolectric against the test backend's in-memory store, with
 * amounts in int fen. Each test seeds a Store.User, opens the wallet or an exercise detail, and
 * follows taps into the balance, card package, recharge, gold record and pay detail screens. It
 * checks both the rendered text and the store's state afterwards. openRecharge and paidExercise
 * are the shared entry paths: the first walks wallet, balance, recharge and waits for the tiers;
 * the second seeds and pays an order, then opens its detail directly. Screens load from the
 * backend asynchronously, so checks wait with idleUntil before asserting.
 */
package com.ixlavex.moudles.wallet;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavex.MoneyTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.order.unpaid.UnpaidActivity;
import com.ixlavex.moudles.wallet.cardpackage.CardPackageActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.activities.AllDetailActivity;
import com.ixlavex.views.activities.ExerciseDetailActivity;
import com.ixlavex.views.activities.GoldRecordActivity;
import com.ixlavex.views.activities.PayDetailActivity;
import com.ixlavex.views.activities.RechargeActivity;
import com.ixlavex.views.activities.TicketActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MoneyApi;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends MoneyTestCase {

    /**
     * Reaches the recharge screen as a user does, through the wallet's balance item and then the
     * balance screen's recharge button, so callers can assert or click on a fully loaded screen.
     */
    private RechargeActivity openRecharge() throws InterruptedException {
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_yue_fl).performClick();
        BalanceActivity balance = opened(wallet, BalanceActivity.class);
        balance.findViewById(R.id.recharge_btn).performClick();
        RechargeActivity recharge = opened(balance, RechargeActivity.class);
        RecyclerView rules = (RecyclerView) recharge.findViewById(R.id.list);
        // Waits for all four tiers and for the button to carry more than the bare "立即充值"; the
        // Alipay test shows the loaded form, "立即充值50元".
        idleUntil(() -> rules.getAdapter().getItemCount() == 4 && !text(recharge, R.id.recharge_btn).equals("立即充值"));
        return recharge;
    }

    /** The detail of a 20-minute exercise paid from both balances, as the sport records open it. */
    private ExerciseDetailActivity paidExercise(Store.User user) throws InterruptedException {
        // A 400 fen order against 100 fen of cashBalance and 1000 of rechargeBalance; the pay
        // detail test reads the split back as 1.00 and 3.00.
        Store.Order order = endedOrder(user, "10000001", 20);
        order.status = 2;
        order.amount = 400;
        user.cashBalance = 100;
        user.rechargeBalance = 1000;
        // Records the payment in the store so the detail screen finds the order paid when it loads
        // it.
        backend.store().pay(user, order.amount, "望京SOHO健身舱", order.id);
        Intent intent = new Intent(RuntimeEnvironment.application, ExerciseDetailActivity.class);
        // The order id is passed as a String extra, not an int.
        intent.putExtra("exercise_detail_order_id", String.valueOf(order.id));
        ExerciseDetailActivity detail = Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
        // The paid amount is filled in only after the screen's load returns.
        idleUntil(() -> !text(detail, R.id.tv_money_pay).isEmpty());
        return detail;
    }

    @Test
    public void walletShowsTheServersSumsAndEachItemOpensItsScreen() throws Exception {
        Store.User user = loginUser("13800000011");
        long now = System.currentTimeMillis();
        // 5000 + 1000 fen give the 60.00 total; the 300 fen award is the 3.00 bounty; the coupon
        // is valid from a minute ago to a day ahead, so it counts as the one ticket.
        user.cashBalance = 5000;
        user.rechargeBalance = 1000;
        user.awards.add(new Store.Award("邀请好友奖励", 300, now));
        user.addCard(Store.cardType(1));
        backend.store().addCoupon(user, "3", 500, now - 60000, now + 86400000L, "测试券");

        MyWalletActivity wallet = openWallet();
        assertEquals("60.00 元", text(wallet, R.id.item_yue_tv));
        assertEquals("3.00 元", text(wallet, R.id.item_bounty_tv));
        assertEquals("1 张", text(wallet, R.id.item_card_tv));
        assertEquals("1 张", text(wallet, R.id.item_ticket_tv));
        // No deposit is seeded, so the deposit row shows 未缴纳.
        assertEquals("未缴纳", text(wallet, R.id.item_deposit_tv));
        wallet.findViewById(R.id.item_ticket_fl).performClick();
        started(wallet, TicketActivity.class);
        wallet.findViewById(R.id.item_bounty_fl).performClick();
        assertTrue(started(wallet, WebActivity.class).intent.getStringExtra("web_url").endsWith("bounty.html"));
        wallet.findViewById(R.id.title_right).performClick();
        assertEquals("消费明细", started(wallet, AllDetailActivity.class).intent.getStringExtra("all_detail_title"));

        wallet.findViewById(R.id.item_yue_fl).performClick();
        BalanceActivity balance = opened(wallet, BalanceActivity.class);
        // The balance screen splits the total: cashBalance 5000 shows as 50.00 recharged and
        // rechargeBalance 1000 as 10.00 given.
        assertEquals("60.00", text(balance, R.id.total_money));
        assertEquals("50.00", text(balance, R.id.recharge_money));
        assertEquals("10.00", text(balance, R.id.give_money));
        balance.findViewById(R.id.title_right).performClick();
        assertEquals("消费明细", started(balance, AllDetailActivity.class).intent.getStringExtra("all_detail_title"));
    }

    @Test
    public void cardPackageShowsTheUsersCardsAndOpensACardsPage() throws Exception {
        Store.User user = loginUser("13800000012");
        user.addCard(Store.cardType(3));

        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_card_fl).performClick();
        CardPackageActivity cards = opened(wallet, CardPackageActivity.class);
        ViewGroup content = (ViewGroup) cards.findViewById(R.id.card_content);
        ViewPager onSale = (ViewPager) cards.findViewById(R.id.wallet_banner);
        // Waits for the user's one card in the content and for the on-sale banner, which holds one
        // fewer than all card types.
        idleUntil(() -> content.getChildCount() == 1 && onSale.getAdapter().getCount() == Store.CARD_TYPES.length - 1);
        assertEquals("剩余30天到期", text(cards, R.id.card_desc));
        assertEquals("累计获得奖励金0.00元", text(cards, R.id.card_save_tv));

        cards.findViewById(R.id.card_btn).performClick();
        Intent page = started(cards, WebActivity.class).intent;
        // The card page URL carries pageSource=1 and the card's id.
        assertTrue(page.getStringExtra("web_url").contains("pageSource=1&cardId=3"));
        // The page reports a change; the reload finds the card gone.
        user.cards.clear();
        // Delivers result code 2002 with no data, as if the card page opened above had returned.
        shadowOf(cards).receiveResult(page, 2002, null);
        idleUntil(() -> cards.findViewById(R.id.card_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rechargeByAlipayStaysUnpaidUntilTheServiceConfirmsIt() throws Exception {
        Store.User user = loginUser("13800000013");
        RechargeActivity recharge = openRecharge();
        // No Alipay answer is primed, so the payment is never confirmed.
        assertEquals("立即充值50元", text(recharge, R.id.recharge_btn));

        recharge.findViewById(R.id.recharge_btn).performClick();
        idleUntil(() -> "充值支付失败!\n已生成未支付订单".equals(ShadowToast.getTextOfLatestToast()));
        // Payment fails, but the CashOrder already exists at status 0 and the balance stays 0.
        Store.CashOrder unpaid = onlyPayment(user);
        assertEquals(0, unpaid.status);
        assertEquals(0, user.cashBalance);
        assertFalse(recharge.isFinishing());

        // The open recharge order comes before a new one: the alert leads to it.
        recharge.findViewById(R.id.recharge_btn).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // The dialog's right button opens UnpaidActivity for that order; the -1 default makes a
        // missing extra fail the check.
        assertEquals(unpaid.id, started(recharge, UnpaidActivity.class).intent.getIntExtra("no_pay_order", -1));
    }

    @Test
    public void aPaidRechargeCreditsTheTierAndItsBonus() throws Exception {
        Store.User user = loginUser("13800000014");
        // Primes the Alipay answer that the recharge screen treats as paid, unlike the test above.
        alipayAnswers("9000");
        RechargeActivity recharge = openRecharge();
        clickItem((RecyclerView) recharge.findViewById(R.id.list), 1);
        recharge.findViewById(R.id.recharge_btn).performClick();
        // The payment is notified twice; a single transaction and a 10000 balance show that the
        // repeat does not credit again.
        backend.store().notifyPaid(onlyPayment(user));
        backend.store().notifyPaid(onlyPayment(user));

        idleUntil(recharge::isFinishing);
        // The screen finishes with result code 2006.
        assertEquals(2006, shadowOf(recharge).getResultCode());
        // Tier 1 credits 10000 fen plus a 1000 fen bonus; the cached UserInfo wallet is updated to
        // the 11000 total.
        assertEquals(10000, user.cashBalance);
        assertEquals(1000, user.rechargeBalance);
        assertEquals(11000, UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec()
                .realmGet$userBalanceSpec().realmGet$totalBalance());
        assertEquals(1, user.transactions.size());
        assertEquals("支付宝", user.transactions.get(0).channel);
    }

    @Test
    public void theBountyPaysFirstAndAloneWhenItCovers() throws Exception {
        Store.User user = loginUser("13800000015");
        // A 6000 fen award gives a 60.00 bounty.
        user.awards.add(new Store.Award("邀请好友奖励", 6000, System.currentTimeMillis()));
        RechargeActivity recharge = openRecharge();
        idleUntil(() -> recharge.findViewById(R.id.cl_bounty_pay).isShown());
        RecyclerView rules = (RecyclerView) recharge.findViewById(R.id.list);

        ((SwitchButton) recharge.findViewById(R.id.sh_bounty_pay)).setChecked(true);
        clickItem(rules, 1);
        // Tier 1 costs 100.00: 60.00 comes from the bounty and 40.00 is left to pay, while the
        // button shows 110元.
        assertEquals("-60.00元", text(recharge, R.id.tv_use_bounty));
        assertEquals("还需支付￥40.00", text(recharge, R.id.tv_pay_num));
        assertEquals("立即充值110元", text(recharge, R.id.recharge_btn));

        // Tier 0 costs no more than the bounty, so nothing is left to pay.
        clickItem(rules, 0);
        assertEquals("还需支付￥0.00", text(recharge, R.id.tv_pay_num));
        recharge.findViewById(R.id.recharge_btn).performClick();
        idleUntil(recharge::isFinishing);
        // Tier 0 credits 5000 fen and takes them from the bounty (6000 - 5000 = 1000); with no
        // external payment, no cash order is created.
        assertEquals(5000, user.cashBalance);
        assertEquals(1000, user.bounty());
        assertTrue(backend.store().cashOrders.isEmpty());
    }

    @Test
    public void goldRecordsLoadPageByPageAndTheMallOpens() throws Exception {
        Store.User user = loginUser("13800000016");
        // Gold amounts 1 to 12 sum to 78, the count shown and sent to the mall.
        for (int i = 1; i <= 12; i++) MoneyApi.addGold(user, i, "运动奖励" + i);
        ExerciseDetailActivity detail = paidExercise(user);
        detail.findViewById(R.id.go_coin).performClick();
        GoldRecordActivity gold = opened(detail, GoldRecordActivity.class);
        RecyclerView list = (RecyclerView) gold.findViewById(R.id.list);
        // The first page shows 11 rows; loading the next page brings the list to 13.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("78", text(gold, R.id.gold_count));

        gold.onLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 13);

        gold.findViewById(R.id.mp_shop).performClick();
        // The mall opens asynchronously, so the test waits for a started activity before reading
        // it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.application).peekNextStartedActivity() != null);
        Intent mall = shadowOf(RuntimeEnvironment.application).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), mall.getComponent().getClassName());
        assertTrue(mall.getBooleanExtra("web_shop_flag", false));
        assertTrue(mall.getStringExtra("web_url").endsWith("mall.html?uid=" + user.id + "&credits=78"));
    }

    @Test
    public void payDetailBreaksTheOrdersPaymentDown() throws Exception {
        Store.User user = loginUser("13800000017");
        ExerciseDetailActivity detail = paidExercise(user);
        detail.findViewById(R.id.go_pay_detail).performClick();
        PayDetailActivity pay = opened(detail, PayDetailActivity.class);

        // The 400 fen total is split as 100 from cashBalance and 300 from rechargeBalance, which
        // together give 4.00.
        assertEquals("合计4.00元", text(pay, R.id.tv_total_num));
        assertEquals("余额支付 4.00元", text(pay, R.id.tv_pay_balance));
        assertEquals("充值余额支付1.00元", text(pay, R.id.tv_recharge_num));
        assertEquals("现金回馈支付3.00元", text(pay, R.id.tv_recharge_back_num));
        assertEquals("支付金额  4.00元", text(pay, R.id.tv_pay_money_num));
    }
}
