package com.ixlavex.views.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.pay.detail.ConsumeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllDetailActivityTest extends CabinTestCase {

    @Test
    public void walletTabsOpenTheirTransaction() throws Exception {
        Store.User user = signedIn("13800000071");
        paidOrder(user, "10000001");
        backend.store().addTransaction(user, Store.RECHARGE, false, 5000, "微信", "余额充值", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllDetailActivity.class);
        intent.putExtra("all_detail_title", "余额明细");
        AllDetailActivity activity = Robolectric.buildActivity(AllDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_page);
        runUntil(() -> pager.getChildCount() == 2);

        assertEquals("支付成功 支付方式：余额", openRow(activity, pager, 0));
        assertEquals("充值成功 支付方式：微信", openRow(activity, pager, 1));
    }

    /** Opens the first row of the tab and tells the state and channel its detail shows. */
    private static String openRow(AllDetailActivity activity, ViewPager pager, int tab) throws Exception {
        RecyclerView list = pager.getChildAt(tab).findViewById(R.id.record_list);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ConsumeDetailActivity consume = Robolectric.buildActivity(ConsumeDetailActivity.class, detail).setup().get();
        TextView state = consume.findViewById(R.id.tv_state);
        runUntil(() -> state.getText().length() > 0);
        return state.getText() + " " + ((TextView) consume.findViewById(R.id.tv_channel)).getText();
    }
}
