/*
 * Checks the transaction tabs reached from the balance screen: one paid order and one WeChat
 * recharge each appear in their own tab, and opening the row shows its state and channel on the
 * consume detail screen.
 */
package com.ixlavex.views.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlavex.CabinTestCase;
import com.ixlavex.R;
import com.ixlavex.moudles.order.pay.detail.ConsumeDetailActivity;
import com.ixlavex.moudles.wallet.BalanceActivity;
import com.ixlavex.moudles.wallet.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AllDetailActivityTest extends CabinTestCase {

    @Test
    public void walletTabsOpenTheirTransaction() throws Exception {
        Store.User user = loginUser("13800000071");
        // One paid order and one 5000 fen WeChat recharge, so each tab has exactly one row.
        paidOrder(user, "10000001");
        backend.store().addTransaction(user, Store.RECHARGE, false, 5000, "微信", "余额充值", 0);
        MyWalletActivity wallet = tap(home(), R.id.drawer_wallet, MyWalletActivity.class);
        BalanceActivity balance = tap(wallet, R.id.item_yue_fl, BalanceActivity.class);
        AllDetailActivity activity = tap(balance, R.id.title_right, AllDetailActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_page);
        // The pager builds its two tab pages asynchronously.
        runUntil(() -> pager.getChildCount() == 2);

        // Tab 0 holds the order paid from the balance, and tab 1 holds the recharge.
        assertEquals("支付成功 支付方式：余额", openRow(activity, pager, 0));
        assertEquals("充值成功 支付方式：微信", openRow(activity, pager, 1));
    }

    /** Opens the first row of the tab and tells the state and channel its detail shows. */
    private String openRow(AllDetailActivity activity, ViewPager pager, int tab) throws Exception {
        // The tab's list lives in the pager child at that index.
        RecyclerView list = pager.getChildAt(tab).findViewById(R.id.record_list);
        runUntil(() -> list.getAdapter().getItemCount() == 1);
        clickRow(list, 0);
        ConsumeDetailActivity consume = opened(activity, ConsumeDetailActivity.class);
        TextView state = consume.findViewById(R.id.tv_state);
        // The state text is filled only after the detail loads, so the channel is read only after
        // it.
        runUntil(() -> state.getText().length() > 0);
        return state.getText() + " " + ((TextView) consume.findViewById(R.id.tv_channel)).getText();
    }
}
