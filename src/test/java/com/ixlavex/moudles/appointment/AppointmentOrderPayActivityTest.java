/*
 * Drives an appointment booking from start to finish. The web page's bridge call hands two time
 * slots to the order screen, which shows the price and the reduction for the early slot. The order
 * is then paid from the balance, and the success screen is built from the intent the order screen
 * starts. Finally the page receives the order's result and goes home.
 */
package com.ixlavex.moudles.appointment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.AppointmentPayResultData;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.moudles.appointment.success.AppointmentSuccessActivity;
import com.ixlavex.moudles.main.MainActivity;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentOrderPayActivityTest extends OrdersTestCase {

    /** Two slots tomorrow, as the appointment web page hands them over: 07:00 (early, 20% off) and 12:00. */
    private static final String SLOTS = "{\"action\":\"appointmentSelectTime\",\"data\":{\"mipaoCode\":\"10000001\","
            + "\"chooseTimeList\":[{\"dateLabel\":\"明天\",\"dateIndex\":1,\"timeQuantumLabel\":\"07:00-07:30\",\"timeQuantumIndex\":2},"
            + "{\"dateLabel\":\"明天\",\"dateIndex\":1,\"timeQuantumLabel\":\"12:00-12:30\",\"timeQuantumIndex\":12}]}}";

    @Test
    public void theSlotsChosenOnTheAppointmentPageArePaidFromTheBalance() throws Exception {
        // 5000 fen is 50.00 yuan, which is enough for the 10.80 yuan order.
        Store.User user = userWithBalance("13800000051", 5000);
        // The appointment page, as opening a booked cabin shows it (OpenProgressActivity.openAppointmentWeb).
        Intent web = new Intent().putExtra("web_url_is_appointment", true)
                .putExtra("web_url", String.format(ApiUrls.appointmentUrl, "望京SOHO健身舱", "10000001", "800", "10"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        callWebBridge(page, "true", "appointmentSelectTime", SLOTS);
        AppointmentOrderPayActivity order = opened(page, AppointmentOrderPayActivity.class);
        idleUntil(() -> text(order, R.id.tv_device_name).equals("望京SOHO健身舱"));
        assertEquals(2, ((LinearLayout) order.findViewById(R.id.ll_exercise_time)).getChildCount());
        // The shown amounts add up to 12.00 before the reduction (10.80 + 1.20), and the 1.20 is
        // what the 07:00 slot's reduction comes to.
        assertEquals("-1.20元", text(order, R.id.tv_reduction_certain_time_amount));
        assertEquals("10.80元", text(order, R.id.tv_need_pay_money));

        order.findViewById(R.id.confirm).performClick();
        // The success screen's intent carries the booked order as the serializable "order_info"
        // extra, and the test reads it below.
        Intent success = nextStarted(order);
        assertEquals(2004, shadowOf(order).getResultCode());
        // The balance drops by the net 1080 fen, not the 1200 before the reduction: 5000 − 1080 =
        // 3920.
        assertEquals(5000 - 1080, user.totalBalance());
        AppointmentPayResultData booked = (AppointmentPayResultData) success.getSerializableExtra("order_info");
        assertEquals(10, booked.statusCode);
        AppointmentSuccessActivity done = Robolectric.buildActivity(AppointmentSuccessActivity.class, success).setup().get();
        assertEquals("运动舱编号：NO.10000001", text(done, R.id.tv_device_number));
        assertEquals(2, ((LinearLayout) done.findViewById(R.id.ll_appointment_time)).getChildCount());

        // The page, told of the booking, goes home.
        shadowOf(page).receiveResult(order.getIntent(), 2004, null);
        // Passing the order screen's result code 2004 back to the page makes it start MainActivity
        // with the appointment-success action.
        assertEquals("main_action_appointment_success", started(page, MainActivity.class).intent.getAction());
    }
}
