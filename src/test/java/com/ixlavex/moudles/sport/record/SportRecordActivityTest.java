/*
 * Robolectric test of the exercise records screen. Three paid orders on three devices are split
 * into pages. The first page, titled fitness cabin, lists the two orders on devices 10000001 and
 * 10000002 under a total header. Tapping the first row opens the exercise detail for that order.
 */
package com.ixlavex.moudles.sport.record;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.views.activities.ExerciseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SportRecordActivityTest extends CabinTestCase {

    @Test
    public void recordsByDeviceTypeOpenTheirDetail() throws Exception {
        Store.User user = loginUser("13800000041");
        Store.Order cabin = paidOrder(user, "10000001");
        paidOrder(user, "10000002");
        paidOrder(user, "20000001");
        SportRecordActivity activity = tap(home(), R.id.drawer_sport, SportRecordActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_page);
        runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("健身舱", pager.getAdapter().getPageTitle(0));

        View cabins = pager.getChildAt(0);
        RecyclerView list = cabins.findViewById(R.id.record_list);
        TextView total = cabins.findViewById(R.id.record_header);
        // The first page holds the orders on 10000001 and 10000002, and the header counts them as
        // 2 sessions and 20 minutes in all.
        runUntil(() -> list.getAdapter().getItemCount() == 2 && total.getText().length() > 0);
        assertEquals("共运动2次，累计20分钟", total.getText().toString());
        // The first row is the order on 10000001. Its detail receives the order id as a string and
        // shows the device number.
        clickRow(list, 0);
        ExerciseDetailActivity detail = opened(activity, ExerciseDetailActivity.class);
        assertEquals(String.valueOf(cabin.id), detail.getIntent().getStringExtra("exercise_detail_order_id"));
        runUntil(() -> "NO.10000001".equals(text(detail, R.id.tv_device_number)));
    }
}
