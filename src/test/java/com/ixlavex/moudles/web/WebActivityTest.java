package com.ixlavex.moudles.web;

import android.content.Intent;
import android.webkit.WebView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.cash.EncashmentActivity;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.order.card.BuyCardPayActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AccountTestCase {

    @Test
    public void pageCallsReachTheirScreensAfterALoginWhereTheyNeedOne() throws Exception {
        // Logged out, the avatar opens login, whose agreement link opens the web screen.
        LoginInputPhoneActivity login = tap(home(), R.id.drawer_avatar, LoginInputPhoneActivity.class);
        WebActivity web = tap(login, R.id.agreement, WebActivity.class);
        assertEquals(ApiUrls.USER_AGREEMENT_URL, web.getIntent().getStringExtra("web_url"));
        WebView page = webView(web);
        // The toastMsg query value is shown as the toast text.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://toast?toastMsg=你好"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // Logged out, a call that needs login opens login first.
        callWebBridge(web, "true", "getCabinCash", "");
        // Each call that needs login starts login with its own request code, 24 for getCabinCash
        // and 21 for recharge.
        assertEquals(24, started(web, LoginInputPhoneActivity.class).requestCode);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://recharge");
        assertEquals(21, started(web, LoginInputPhoneActivity.class).requestCode);

        // Once logged in, the same calls open their target screens directly.
        loginUser("13812340015");
        callWebBridge(web, "true", "getCabinCash", "");
        started(web, EncashmentActivity.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "js://cardPayment?cardId=3&count=3000&desc=月卡&isUseSignInAmount=0&extra=&paymentType=2");
        // The cardPayment query maps cardId to a String extra and count to the int price, 3000.
        Intent buy = started(web, BuyCardPayActivity.class).intent;
        assertEquals("3", buy.getStringExtra("card_id"));
        assertEquals(3000, buy.getIntExtra("order_price", 0));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://recharge?finish=1");
        // With finish=1, the recharge screen opens with the "充值活动" source and the web screen
        // closes.
        assertEquals("充值活动", started(web, RechargeActivity.class).intent.getStringExtra("extra_go_recharge_from_page"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageDialsTheServersServicePhone() throws Exception {
        backend.store().settings.put("linkPhone", "400-123-4567");
        MainActivity home = home();
        // Home copies the server's linkPhone into AppConfig; the test waits for that before the
        // bridge call reads it.
        idleUntil(() -> !AppConfig.getInstance().getString("service_phone", "").isEmpty());
        WebActivity web = tap(tap(home, R.id.drawer_avatar, LoginInputPhoneActivity.class), R.id.agreement, WebActivity.class);
        callWebBridge(web, "false", "callServerPhone", "");
        // The dial intent carries the stored number as a tel: URI.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:400-123-4567", dial.getDataString());
    }
}
