package com.ixlavex.moudles.sport.detail;

import android.content.Intent;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.pay.detail.BigCabinPayDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigCabinSportDetailActivityTest extends CabinTestCase {

    @Test
    public void detailOfABigCabinExercise() throws Exception {
        Store.User user = signedIn("13800000061");
        Store.Order order = paidOrder(user, "20000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BigCabinSportDetailActivity.class);
        intent.putExtra("exercise_detail_order_id", String.valueOf(order.id));
        BigCabinSportDetailActivity activity = Robolectric.buildActivity(BigCabinSportDetailActivity.class, intent).setup().get();
        TextView money = activity.findViewById(R.id.tv_money_pay);
        runUntil(() -> money.getText().length() > 0);
        assertEquals("3.00", money.getText().toString());
        assertEquals("余额支付3.00元", ((TextView) activity.findViewById(R.id.tv_recharge_num)).getText().toString());
        assertEquals("三里屯全能舱", ((TextView) activity.findViewById(R.id.tv_device_desc)).getText().toString());

        money.performClick();
        assertEquals(BigCabinPayDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
