/*
 * Pays an ended order from home, checks the exercise detail that follows, and follows its red
 * packet share to WeChat. While a share is in progress, a freshly opened detail doesn't offer the
 * packet again; once WeChat reports a cancelled share, it does. couponShow opens a new detail from
 * the same intent to read that state.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.view.View;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExerciseDetailActivityTest extends CabinTestCase {

    @Test
    public void paymentEndsInTheExerciseDetailAndItsRedPacketShare() throws Exception {
        Store.User user = loginUser("13800000051");
        user.rechargeBalance = 1000;
        // A 10 minute order on device 10000001, paid from the 1000 fen rechargeBalance.
        endedOrder(user, "10000001");
        MainActivity home = home();
        // Home shows the wait-pay entry only after it loads the unpaid order.
        runUntil(() -> home.findViewById(R.id.main_wait_pay).getVisibility() == View.VISIBLE);
        OrderPayActivity pay = tap(home, R.id.main_wait_pay, OrderPayActivity.class);
        runUntil(() -> pay.findViewById(R.id.tv_need_pay) != null && !text(pay, R.id.tv_need_pay).isEmpty());
        ExerciseDetailActivity activity = tap(pay, R.id.tv_confirm, ExerciseDetailActivity.class);
        runUntil(() -> text(activity, R.id.tv_money_pay).length() > 0);
        assertEquals("2.00元", text(activity, R.id.tv_money_pay));
        assertEquals("10分钟", text(activity, R.id.tv_exercise_duration));
        assertEquals("NO.10000001", text(activity, R.id.tv_device_number));
        // 200 fen (2.00) were taken, leaving 800.
        assertEquals(800, user.rechargeBalance);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_ticket).getVisibility());

        // The red packet is asked from the server, then shared to WeChat, which answers that it failed.
        activity.findViewById(R.id.share_ticket).performClick();
        // The first dialog's background asks the server for the packet, and the share sheet that
        // follows sends it to WeChat.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_red_packet_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        runUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        Intent again = activity.getIntent();
        // While the share is pending, a new detail screen hides the packet.
        assertEquals(0, couponShow(again));

        SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
        failed.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled share is delivered through EventBus, the way the WeChat callback would
        // post it.
        EventBus.getDefault().post(failed);
        // The failed share gives the red packet back, so the order offers it again.
        int shown = 0;
        // The packet comes back asynchronously, so the check polls up to 20 times, 100 ms apart,
        // about 2 seconds in all.
        for (int i = 0; i < 20 && shown == 0; i++) {
            Thread.sleep(100);
            shown = couponShow(again);
        }
        assertEquals(1, shown);
    }

    /** Whether a detail screen opened now offers the red packet: not while one is being shared. */
    private static int couponShow(Intent intent) throws InterruptedException {
        // Each call builds a new activity, so it reads the server's current state and not a cached
        // view.
        ExerciseDetailActivity activity = Robolectric.buildActivity(ExerciseDetailActivity.class, intent).setup().get();
        runUntil(() -> text(activity, R.id.tv_money_pay).length() > 0);
        return activity.findViewById(R.id.share_ticket).getVisibility() == View.VISIBLE ? 1 : 0;
    }
}
