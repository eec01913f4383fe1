/*
 * Checks the bounty records screen that the wallet's bounty web page opens through its
 * bountyDetail bridge call. The screen builds one tab per award type from fragments, and each
 * fragment's list shows the user's awards of that type, with the amounts in yuan and a sign.
 */
package com.ixlavex.moudles.bounty.detail;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BountyActivityTest extends OrdersTestCase {

    @Test
    public void theWalletsBountyPageShowsTheRecordsByType() throws Exception {
        Store.User user = userWithBalance("13800000091", 0);
        long now = System.currentTimeMillis();
        // One income of 500 fen and one spending of −200 fen, so tab 0 holds both rows and the
        // income tab holds only the 500.
        user.awards.add(new Store.Award("邀请好友奖励", 500, now - 60000));
        user.awards.add(new Store.Award("支付运动订单", -200, now));
        WebActivity page = tap(openWallet(), R.id.item_bounty_fl, WebActivity.class);
        callWebBridge(page, "true", "bountyDetail", "");
        BountyActivity activity = opened(page, BountyActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("收入", tabs.getTabAt(1).getText().toString());

        RecyclerView all = list(activity, 0);
        RecyclerView income = list(activity, 1);
        idleUntil(() -> all.getAdapter().getItemCount() == 2 && income.getAdapter().getItemCount() == 1);
        // The later record, the −200 added at now, is the first row of tab 0, and −200 fen shows
        // as -2.00.
        assertEquals("-2.00", rowText(all, 0, R.id.tv_amount));
        assertEquals("+5.00", rowText(income, 0, R.id.tv_amount));
    }

    /**
     * Picks the fragment whose "award_type" argument equals the given type and returns its list.
     * The test fails if no fragment matches.
     */
    private static RecyclerView list(BountyActivity activity, int awardType) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("award_type") == awardType) return fragment.getView().findViewById(R.id.list);
        }
        throw new AssertionError("no bounty page " + awardType);
    }
}
