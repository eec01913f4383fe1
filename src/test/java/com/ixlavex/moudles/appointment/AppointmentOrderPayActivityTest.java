package com.ixlavex.moudles.appointment;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.AppointmentPayResultData;
import com.ixlavex.moudles.appointment.success.AppointmentSuccessActivity;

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
    public void booksTheChosenSlotsAndPaysFromTheBalance() throws Exception {
        Store.User user = userWithBalance("13800000051", 5000);
        Intent intent = new Intent().putExtra("appointment_select_time", SLOTS);
        AppointmentOrderPayActivity activity = Robolectric.buildActivity(AppointmentOrderPayActivity.class, intent).setup().get();
        idleUntil(() -> text(activity, R.id.tv_device_name).equals("望京SOHO健身舱"));
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_exercise_time)).getChildCount());
        assertEquals("-1.20元", text(activity, R.id.tv_reduction_certain_time_amount));
        assertEquals("10.80元", text(activity, R.id.tv_need_pay_money));

        activity.findViewById(R.id.confirm).performClick();
        Intent success = nextStarted(activity);
        assertEquals(2004, shadowOf(activity).getResultCode());
        assertEquals(5000 - 1080, user.totalBalance());

        AppointmentPayResultData booked = (AppointmentPayResultData) success.getSerializableExtra("order_info");
        assertEquals(10, booked.statusCode);
        AppointmentSuccessActivity page = Robolectric.buildActivity(AppointmentSuccessActivity.class, success).setup().get();
        assertEquals("运动舱编号：NO.10000001", text(page, R.id.tv_device_number));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.ll_appointment_time)).getChildCount());
    }
}
