/*
 * Tests the deposit screens opened by the wallet's deposit item or by the deposit explanation
 * page. It covers paying the deposit, the free-deposit route, converting a paid deposit into a
 * card, and refunding it with its reason checks and two warnings. It also covers buying privilege
 * cards from the balance or by Alipay. Which screen the wallet item opens follows the user's
 * deposit state on the fake server, so each test sets that state before the app logs in.
 */
package com.ixlavex.moudles.deposit;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavex.MoneyTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.deposit.pay.PayDepositActivity;
import com.ixlavex.moudles.deposit.privilege.PrivilegeGetActivity;
import com.ixlavex.moudles.deposit.privilege.PrivilegeGetNewActivity;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.deposit.refund.DepositRefundActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;
import com.ixlavex.moudles.wallet.cardpackage.CardPackageActivity;
import com.ixlavex.moudles.web.WebActivity;
import com.ixlavex.views.activities.CertificationActivity;
import com.ixlavex.views.customviews.dialog.CommonDialog;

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
public class DepositTest extends MoneyTestCase {

    /** The wallet's deposit item, which opens what the server's wallet names. */
    private MyWalletActivity walletWithDepositItem() throws InterruptedException {
        MyWalletActivity wallet = openWallet();
        // The click only starts the next screen. Callers take it with opened, and whether it is
        // the payment screen or the privilege screen follows the wallet data for the user's
        // deposit state.
        wallet.findViewById(R.id.item_deposit_fl).performClick();
        return wallet;
    }

    private Store.User userWithDeposit(String phone) throws InterruptedException {
        // Status 1 with 9900 fen is set on the server before the app logs in. It is the state the
        // deposit screens show as a paid 99.00 deposit.
        Store.User user = backend.store().login(phone);
        user.depositStatus = 1;
        user.depositAmount = 9900;
        return loginUser(phone);
    }

    @Test
    public void depositPaymentStaysUnpaidAndTheFreeOneAsksForCertification() throws Exception {
        // This user has no deposit, so the wallet item opens the payment screen.
        Store.User user = loginUser("13800000021");
        PayDepositActivity pay = opened(walletWithDepositItem(), PayDepositActivity.class);
        // The price texts wait for the server's deposit data: 99.00 is the offered price and
        // 199.00 the original price.
        idleUntil(() -> text(pay, R.id.deposit_reduction).equals("99.00元"));
        assertEquals("原价199.00元", text(pay, R.id.deposit_original));

        pay.findViewById(R.id.pay).performClick();
        // Paying with no payment method chosen is refused at once with a toast. Choosing Alipay
        // lets the payment start.
        assertEquals("请选择支付方式~~", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.pay).performClick();
        // The Alipay step ends cancelled here. The server's single payment record stays at status
        // 0, the deposit stays unpaid and the screen stays open.
        idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, onlyPayment(user).status);
        assertEquals(0, user.depositStatus);
        assertFalse(pay.isFinishing());

        assertTrue(pay.findViewById(R.id.ll_deposit_free).isShown());
        // The free-deposit entry asks first. Confirming its dialog with the right button starts
        // certification instead of a payment.
        pay.findViewById(R.id.ll_deposit_free).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(CertificationActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoOfferTheDepositShowsItsPriceHintAndNoOriginalPrice() throws Exception {
        // With the previous amount equal to the current one there is no reduction, so the
        // original-price line is hidden and the refund hint appears.
        backend.store().depositPreviousAmount = Store.DEPOSIT_AMOUNT;
        loginUser("13800000029");
        PayDepositActivity pay = opened(walletWithDepositItem(), PayDepositActivity.class);
        idleUntil(() -> text(pay, R.id.deposit_reduction).equals("99.00元"));
        assertFalse(pay.findViewById(R.id.deposit_original).isShown());
        assertEquals("押金可随时申请退还，1-3个工作日原路退回", text(pay, R.id.tv_deposit_hint));
    }

    @Test
    public void myDepositConvertsIntoACardAfterTheAgreement() throws Exception {
        Store.User user = userWithDeposit("13800000022");
        DepositPrivilegeActivity deposit = opened(walletWithDepositItem(), DepositPrivilegeActivity.class);
        assertEquals("您已缴纳押金99.00元", text(deposit, R.id.deposit_title));
        // The convert button's text shows the amount only once the card info has loaded.
        // convertingWaitsForTheCardInfo checks what an earlier click does.
        idleUntil(() -> text(deposit, R.id.deposit_convert).contains("99.00元"));

        deposit.findViewById(R.id.deposit_convert).performClick();
        // Confirming sends the conversion request. The success message is a new dialog, so the
        // wait keeps reading the latest dialog until it has the success title.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title) != null
                && "转换成功!".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title)));
        // Conversion ends the deposit on the server (status 0, one card added) and also in the
        // app's UserInfo.
        assertEquals(0, user.depositStatus);
        assertEquals(1, user.cards.size());
        assertFalse(UserInfo.getInstance().isDeposit());
    }

    @Test
    public void convertingWaitsForTheCardInfo() throws Exception {
        userWithDeposit("13800000028");
        MyWalletActivity wallet = walletWithDepositItem();
        // The server is stopped after the wallet has opened, so the privilege screen cannot load
        // the card info, and a click must then show no CommonDialog.
        backend.stop();
        DepositPrivilegeActivity deposit = opened(wallet, DepositPrivilegeActivity.class);
        deposit.findViewById(R.id.deposit_convert).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
    }

    @Test
    public void refundNeedsAReasonAndTheLeftButtonOfItsWarning() throws Exception {
        Store.User user = userWithDeposit("13800000023");
        DepositPrivilegeActivity deposit = opened(walletWithDepositItem(), DepositPrivilegeActivity.class);
        deposit.findViewById(R.id.deposit_refund).performClick();
        // The refund screen is started for a result, and the test builds it from the started
        // intent.
        Intent started = shadowOf(deposit).getNextStartedActivityForResult().intent;
        DepositRefundActivity refund = Robolectric.buildActivity(DepositRefundActivity.class, started).setup().get();
        ListView reasons = (ListView) refund.findViewById(R.id.list);
        // The server sends five reasons. As the toasts and the later submit show, the reason at
        // position 3 needs written words and the one at position 0 does not.
        idleUntil(() -> reasons.getAdapter().getCount() == 5);

        refund.findViewById(R.id.refund_confirm).performClick();
        assertEquals("请选择退押金理由~~~", ShadowToast.getTextOfLatestToast());
        reasons.performItemClick(null, 3, 3);
        refund.findViewById(R.id.refund_confirm).performClick();
        assertEquals("请输入退押金理由~~~", ShadowToast.getTextOfLatestToast());

        ((EditText) refund.findViewById(R.id.et_deposit_refund)).setText("搬家了");
        refund.findViewById(R.id.refund_confirm).performClick();
        // With a reason and words given, confirming shows a warning whose right button keeps the
        // deposit, so the refund screen stays open.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("不退了", text(warning, R.id.tv_dialog_right));
        warning.findViewById(R.id.tv_dialog_right).performClick();
        assertFalse(refund.isFinishing());
        // Another reason, which needs no words, and the words cleared: none are sent.
        reasons.performItemClick(null, 0, 0);
        ((EditText) refund.findViewById(R.id.et_deposit_refund)).setText("");

        refund.findViewById(R.id.refund_confirm).performClick();
        // The wait compares by identity with the first warning, because the next dialog is the
        // same kind of dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != warning);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("仍然退", text(again, R.id.tv_dialog_left));
        // The left button goes ahead with the refund. The screen returns 1010, the server clears
        // the deposit and the stored refund text is empty.
        again.findViewById(R.id.tv_dialog_left).performClick();
        idleUntil(refund::isFinishing);
        assertEquals(1010, shadowOf(refund).getResultCode());
        assertEquals(0, user.depositStatus);
        assertEquals("", user.refundText);
    }

    @Test
    public void anUnpaidOrderComesBeforeTheRefundOnTheDepositPage() throws Exception {
        Store.User user = backend.store().login("13800000025");
        // The unpaid order (status 1) is created on the server before userWithDeposit logs the app
        // in, so it already exists when the deposit page loads its data.
        Store.Order order = backend.store().openOrder(user, backend.store().devices.get("10000001"), System.currentTimeMillis());
        order.status = 1;
        userWithDeposit("13800000025");
        // As the deposit explanation page that Settings opens calls goRefundDeposit.
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", ApiUrls.DEPOSIT_EXPLAIN_URL)).setup().get();
        callWebBridge(page, "true", "goRefundDeposit", "");
        // The explanation page's goRefundDeposit call opens DepositActivity, not the privilege
        // screen that the wallet item opens.
        DepositActivity deposit = opened(page, DepositActivity.class);
        assertEquals("您已缴纳押金99.00元", text(deposit, R.id.deposit_title));

        deposit.findViewById(R.id.deposit_refund).performClick();
        // The warning's left button only closes it and starts nothing. Its right button opens
        // payment of the unpaid order, whose id is passed as "no_pay_order".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_left).performClick();
        assertNull(shadowOf(deposit).getNextStartedActivity());
        deposit.findViewById(R.id.deposit_refund).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        assertEquals(order.id, started(deposit, OrderPayActivity.class).intent.getIntExtra("no_pay_order", -1));
    }

    /** A logged-in user with 50.00 recharged, located in a city, as buying a card needs. */
    private Store.User buyer(String phone) throws InterruptedException {
        Store.User user = backend.store().login(phone);
        // The balance is set on the server before the app logs in, and the city code is put
        // straight into the app's UserInfo afterwards.
        user.cashBalance = 5000;
        loginUser(phone);
        UserInfo.getInstance().setCityCode("110100");
        return user;
    }

    @Test
    public void aPrivilegeCardIsPaidFromTheBalanceOrLeftUnpaidByAlipay() throws Exception {
        Store.User user = buyer("13800000024");
        // The card package's card on sale opens its page, whose buy link opens the purchase.
        MyWalletActivity wallet = openWallet();
        wallet.findViewById(R.id.item_card_fl).performClick();
        CardPackageActivity cards = opened(wallet, CardPackageActivity.class);
        // The banner button appears once the card package has loaded, so the test checks that it
        // exists before clicking it.
        idleUntil(() -> cards.findViewById(R.id.banner_btn) != null);
        cards.findViewById(R.id.banner_btn).performClick();
        WebActivity page = opened(cards, WebActivity.class);
        assertTrue(shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page),
                "js://privilege?cid=1&cardMoney=3900&cName=VIP月卡&cardType=1"));
        PrivilegeGetActivity buy = opened(page, PrivilegeGetActivity.class);
        assertEquals("可用余额50.00元", text(buy, R.id.tv_pay_yue));

        // Alipay ends cancelled and adds no card, and the screen stays open for a second try.
        buy.findViewById(R.id.rl_alipay).performClick();
        buy.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user.cards.isEmpty());

        buy.findViewById(R.id.rl_balance_pay).performClick();
        buy.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(buy::isFinishing);
        assertEquals(9, shadowOf(buy).getResultCode());
        // The balance pays after its confirmation dialog: 5000 − 3900 leaves 1100 fen, one card is
        // added and the screen finishes with result 9.
        assertEquals(1100, user.cashBalance);
        assertEquals(1, user.cards.size());
    }

    @Test
    public void theRankingCardIsBoughtOnceThenShownAsBought() throws Exception {
        buyer("13800000026");
        WebActivity page = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("web_url", ApiUrls.CARD_DETAIL_URL + "?pageSource=0&cardId=2")).setup().get();
        String link = "js://privilege?cid=2&cardMoney=990&cName=排行榜特权卡&cardType=2&cardTitle=排行榜特权&cardDesc=30天";
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link);
        PrivilegeGetNewActivity buy = opened(page, PrivilegeGetNewActivity.class);
        // The confirm button's label follows whether the card has been bought, and before buying
        // it shows the pay label.
        idleUntil(() -> text(buy, R.id.confirm).equals("去支付"));
        buy.findViewById(R.id.rl_balance_pay).performClick();
        buy.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        idleUntil(buy::isFinishing);
        // This purchase screen finishes with result 10, unlike the 9 of PrivilegeGetActivity.
        assertEquals(10, shadowOf(buy).getResultCode());

        // The same link opened a second time finds the card bought on the server, so the button
        // shows the bought label and is disabled.
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link);
        PrivilegeGetNewActivity again = opened(page, PrivilegeGetNewActivity.class);
        idleUntil(() -> text(again, R.id.confirm).equals("已经购买"));
        assertFalse(again.findViewById(R.id.confirm).isEnabled());
    }
}
