package com.ixlavex.moudles.web;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitePrizeActivityTest extends AccountTestCase {

    @Test
    public void sharesTheInvitationThroughTheChosenChannel() throws Exception {
        loginUser("13812340016");
        // No screen of the app opens the invitation, nor saves its page: both done as an opener would.
        UserInfo.getInstance().saveInviteShareUrl("https://app.backend.example/h5/invitePrize.html");
        ActivityController<InvitePrizeActivity> controller = Robolectric.buildActivity(InvitePrizeActivity.class).setup();
        InvitePrizeActivity invite = controller.get();
        WebView page = webView(invite);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "js://invite"));

        Dialog sheet = ShadowDialog.getLatestDialog();
        // Counting the shares before the click picks out the one made here, whatever the list held
        // already.
        int shared = WbShareHandler.shared.size();
        sheet.findViewById(R.id.share_weibo).performClick();
        idleUntil(() -> WbShareHandler.shared.size() == shared + 1);
        String text = WbShareHandler.shared.get(shared).textObject.text;
        assertTrue(text, text.contains("inviteCode=IX") && text.endsWith("channel=weibo"));

        // The Weibo answer comes back through a new intent with error code 0, which is toasted as
        // success.
        controller.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        sheet.findViewById(R.id.share_wechat).performClick();
        // WeChat isn't installed under Robolectric, so that channel ends in a toast.
        idleUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
