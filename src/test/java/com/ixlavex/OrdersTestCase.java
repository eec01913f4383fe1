package com.ixlavex;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.moudles.web.WebActivity;

import org.robolectric.Robolectric;

import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests of paying, coupons, rankings and bounty: a logged-in user whose wallet the
 * server and the app agree on, and exercise orders that have ended.
 */
public abstract class OrdersTestCase extends MoneyTestCase {

    /** A user with this recharged balance, in fen, logged in as after a login. */
    protected Store.User userWithBalance(String phone, int balance) throws InterruptedException {
        backend.store().login(phone).cashBalance = balance;
        return loginUser(phone);
    }

    protected Store.Coupon coupon(Store.User user, int amount) {
        long now = System.currentTimeMillis();
        return backend.store().addCoupon(user, "3", amount, now - 60000, now + 86400000L, "测试券");
    }

    /** The annual card's purchase, opened by the buy link of the card's page as the card package opens it. */
    protected BuyCardPayActivity buyAnnualCard() throws InterruptedException {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent()
                .putExtra("web_url", ApiUrls.CARD_DETAIL_URL + "?pageSource=1&cardId=" + Store.ANNUAL_CARD_ID)).setup().get();
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page),
                "js://cardPayment?cardId=" + Store.ANNUAL_CARD_ID + "&count=19900&desc=全能舱年卡");
        return opened(page, BuyCardPayActivity.class);
    }

    /** Agrees to the agreement and picks the way of paying, once the screen shows the ways. */
    protected static void pick(BuyCardPayActivity buy, int way) throws InterruptedException {
        idleUntil(() -> buy.findViewById(R.id.rl_balance_pay).getVisibility() == View.VISIBLE);
        ((CheckBox) buy.findViewById(R.id.pay_check_box)).setChecked(true);
        buy.findViewById(way).performClick();
    }

    /** The screen's confirm button opens the purchase, which the balance pays; the screen gets the result. */
    protected void buyFromTheBalance(Activity screen, int confirm) throws InterruptedException {
        screen.findViewById(confirm).performClick();
        BuyCardPayActivity buy = opened(screen, BuyCardPayActivity.class);
        pick(buy, R.id.rl_balance_pay);
        buy.findViewById(R.id.confirm).performClick();
        runUntil(buy::isFinishing);
        back(buy, screen);
    }

    /** The list's row at the position, once the list is laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
