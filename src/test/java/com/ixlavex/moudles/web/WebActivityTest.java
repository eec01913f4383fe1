package com.ixlavex.moudles.web;

import android.content.Intent;
import android.webkit.WebView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.cash.EncashmentActivity;
import com.ixlavex.views.activities.LoginInputPhoneActivity;
import com.ixlavex.views.activities.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends AccountTestCase {

    @Test
    public void pageCallsReachTheirScreens() throws Exception {
        Intent intent = new Intent().putExtra("web_url", ApiUrls.RECHARGE_EXPLAIN_URL);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = webView(web);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://toast?toastMsg=你好"));
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // Logged out, a call that needs login opens login first.
        callWebBridge(web, "true", "getCabinCash", "");
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginInputPhoneActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(24, login.requestCode);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://recharge"));
        assertEquals(21, shadowOf(web).getNextStartedActivityForResult().requestCode);

        loginUser("13812340015");
        callWebBridge(web, "true", "getCabinCash", "");
        started(web, EncashmentActivity.class);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://recharge?finish=1");
        assertEquals("充值活动", started(web, RechargeActivity.class).getStringExtra("extra_go_recharge_from_page"));
        assertTrue(web.isFinishing());
    }
}
