package com.ixlavex.moudles.sport.record;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.sport.detail.BigCabinSportDetailActivity;
import com.ixlavex.views.activities.ExerciseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SportRecordActivityTest extends CabinTestCase {

    @Test
    public void recordsByDeviceTypeOpenTheirDetail() throws Exception {
        Store.User user = signedIn("13800000041");
        Store.Order cabin = paidOrder(user, "10000001");
        paidOrder(user, "10000002");
        Store.Order big = paidOrder(user, "20000001");
        SportRecordActivity activity = Robolectric.setupActivity(SportRecordActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_page);
        runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("健身舱", pager.getAdapter().getPageTitle(0));

        View cabins = pager.getChildAt(0);
        RecyclerView list = cabins.findViewById(R.id.record_list);
        TextView total = cabins.findViewById(R.id.record_header);
        runUntil(() -> list.getAdapter().getItemCount() == 2 && total.getText().length() > 0);
        assertEquals("共运动2次，累计20分钟", total.getText().toString());
        clickRow(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(cabin.id), detail.getStringExtra("exercise_detail_order_id"));

        pager.setCurrentItem(1);
        runUntil(() -> pager.getChildCount() > 1);
        RecyclerView bigList = pager.getChildAt(1).findViewById(R.id.record_list);
        runUntil(() -> bigList.getAdapter().getItemCount() == 1);
        clickRow(bigList, 0);
        detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigCabinSportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(big.id), detail.getStringExtra("exercise_detail_order_id"));
    }
}
