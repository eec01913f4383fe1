package com.ixlavex.views.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.fragments.RankingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends OrdersTestCase {

    private static RankingListFragment page(RankingListActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("ranking_type") == type) return (RankingListFragment) fragment;
        }
        throw new AssertionError("no ranking page " + type);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void monthRankingOfTheCityPagesAndSharesTheUsersRow() throws Exception {
        Store.User user = userWithBalance("13800000081", 0);
        AppConfig.getInstance().putString("city_code", "110100");
        for (int i = 1; i <= 11; i++) endedOrder(backend.store().login("139000000" + (10 + i)), "10000002", 30 + i);
        endedOrder(user, "10000001", 25);

        RankingListActivity activity = Robolectric.setupActivity(RankingListActivity.class);
        idleUntil(() -> text(activity, R.id.title).equals("北京市运动排行榜"));
        RankingListFragment month = page(activity, 7);
        RecyclerView list = month.getView().findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", rowText(list, 0, R.id.tv_sequence));
        assertEquals("41分钟", rowText(list, 0, R.id.tv_time));
        idleUntil(() -> "12".equals(((TextView) month.getView().findViewById(R.id.ll_self_rank).findViewById(R.id.tv_sequence)).getText().toString()));

        month.onLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("25分钟", rowText(list, 11, R.id.tv_time));

        month.getView().findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareRankingActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("月", share.getStringExtra("ranking_type"));
        assertEquals("12", share.getStringExtra("ranking_ranking"));
        assertEquals("北京市", share.getStringExtra("ranking_select_city"));
    }

    @Test
    public void rankingCountsTheCitysTimeInThePeriodAndTiesGoByJoining() throws Exception {
        Store.User user = userWithBalance("13800000082", 0);
        AppConfig.getInstance().putString("city_code", "110100");
        Store.User first = backend.store().login("13900000001");
        Store.User second = backend.store().login("13900000002");
        endedOrder(second, "10000001", 20);
        endedOrder(first, "10000002", 20);
        endedOrder(user, "10000003", 90);
        long lastYear = System.currentTimeMillis() - 400 * 86400000L;
        Store.Order old = backend.store().openOrder(user, backend.store().devices.get("10000001"), lastYear);
        old.endTime = lastYear + 3600000;
        old.status = 2;

        RankingListActivity activity = Robolectric.setupActivity(RankingListActivity.class);
        RankingListFragment month = page(activity, 7);
        RecyclerView monthList = month.getView().findViewById(R.id.list);
        idleUntil(() -> monthList.getAdapter().getItemCount() == 2);
        assertEquals(first.nickname, rowText(monthList, 0, R.id.tv_nick));
        assertEquals(second.nickname, rowText(monthList, 1, R.id.tv_nick));

        activity.<android.support.v4.view.ViewPager>findViewById(R.id.view_page).setCurrentItem(2);
        RankingListFragment total = page(activity, 8);
        RecyclerView totalList = total.getView().findViewById(R.id.list);
        idleUntil(() -> totalList.getAdapter().getItemCount() == 3);
        assertEquals(user.nickname, rowText(totalList, 0, R.id.tv_nick));
        assertEquals("1小时0分钟", rowText(totalList, 0, R.id.tv_time));
    }

    @Test
    public void rankingCardIsSharedAndWechatsAnswerRecorded() throws Exception {
        userWithBalance("13800000083", 0);
        Intent intent = new Intent().putExtra("ranking_type", "月").putExtra("ranking_time", "2024年05月")
                .putExtra("ranking_ranking", "99+").putExtra("ranking_duration", "3小时5分钟")
                .putExtra("ranking_nickname", "跑步的人").putExtra("ranking_select_city", "北京市");
        ShareRankingActivity activity = Robolectric.buildActivity(ShareRankingActivity.class, intent).setup().get();
        assertEquals("北京市运动时长月榜排名", text(activity, R.id.ranking_title));
        assertEquals("99+", text(activity, R.id.ranking_tv));
        assertEquals("跑步的人", text(activity, R.id.nick_tv));

        activity.findViewById(R.id.share_wechat).performClick();
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = 0;
        org.greenrobot.eventbus.EventBus.getDefault().post(resp);
        idleUntil(() -> com.tencent.stat.StatService.records.stream()
                .anyMatch(r -> r.startsWith("event:月榜_分享微信好友") && r.contains("shareResult=true")));
    }
}
