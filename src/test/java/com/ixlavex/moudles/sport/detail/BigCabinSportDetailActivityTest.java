/*
 * Robolectric test of the exercise detail for a device on the records pager's second page. The
 * page lists the user's single paid order on device 20000001. Tapping the row opens the detail
 * with the order id as a string extra. The detail shows the amount, the payment line and the
 * device description, and tapping the amount opens the payment detail screen.
 */
package com.ixlavex.moudles.sport.detail;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.pay.detail.BigCabinPayDetailActivity;
import com.ixlavex.moudles.sport.record.SportRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BigCabinSportDetailActivityTest extends CabinTestCase {

    @Test
    public void detailOfABigCabinExercise() throws Exception {
        Store.User user = loginUser("13800000061");
        // paidOrder leaves this user with one order, on device 20000001, so the second page lists
        // exactly one row.
        Store.Order order = paidOrder(user, "20000001");
        SportRecordActivity records = tap(home(), R.id.drawer_sport, SportRecordActivity.class);
        ViewPager pager = records.findViewById(R.id.view_page);
        // After the three pages exist, page 1 is selected. Waiting for a second child makes the
        // pager build that page's view before its list is read.
        runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        pager.setCurrentItem(1);
        runUntil(() -> pager.getChildCount() > 1);
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.record_list);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0);
        BigCabinSportDetailActivity activity = opened(records, BigCabinSportDetailActivity.class);
        assertEquals(String.valueOf(order.id), activity.getIntent().getStringExtra("exercise_detail_order_id"));
        TextView money = activity.findViewById(R.id.tv_money_pay);
        runUntil(() -> money.getText().length() > 0);
        // The amount reads 3.00, and the payment line repeats it as paid from the balance.
        assertEquals("3.00", money.getText().toString());
        assertEquals("余额支付3.00元", ((TextView) activity.findViewById(R.id.tv_recharge_num)).getText().toString());
        assertEquals("三里屯全能舱", ((TextView) activity.findViewById(R.id.tv_device_desc)).getText().toString());

        // Tapping the amount starts BigCabinPayDetailActivity.
        money.performClick();
        assertEquals(BigCabinPayDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
