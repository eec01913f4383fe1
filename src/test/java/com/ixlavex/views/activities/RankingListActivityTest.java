/*
 * Checks the rankings screen, which ranks users of one city by their time on ended orders in a
 * period, one page per period. Each test seeds the backend with users and ended orders, stores a
 * city code in AppConfig, builds the screen with rankings() and finds a period's page with page()
 * by its ranking_type argument: 7 is the month page and 8 the total page, which the pager's third
 * item shows. The controller is kept in a field so the @After method can take the screen down, so
 * every test must call rankings().
 */
package com.ixlavex.views.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.views.fragments.RankingListFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest extends OrdersTestCase {

    /**
     * Searches the fragments the activity's manager holds; a missing page fails the test with
     * AssertionError rather than returning null.
     */
    private static RankingListFragment page(RankingListActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("ranking_type") == type) return (RankingListFragment) fragment;
        }
        throw new AssertionError("no ranking page " + type);
    }

    /**
     * Set by rankings() and read by leaveRankings().
     */
    private ActivityController<RankingListActivity> screen;

    /** The rankings screen, which nothing in the app opens (its menu entry is not among the sources). */
    private RankingListActivity rankings() {
        screen = Robolectric.buildActivity(RankingListActivity.class).setup();
        return screen.get();
    }

    /** Left, the screen gives up its ranking pages, which the next one makes anew. */
    @After
    public void leaveRankings() {
        screen.pause().stop().destroy();
    }

    @Test
    public void theMonthRankingOfTheUsersCityPagesWithTheUsersRowAndAnotherCityCanBeChosen() throws Exception {
        Store.User user = userWithBalance("13800000081", 0);
        // The stored city code decides which city the screen loads first; the title check below
        // waits for its name.
        AppConfig.getInstance().putString("city_code", "110100");
        // Eleven other users, phones 13900000011 to 13900000021, get 31 to 41 minutes on device
        // 10000002 and the user 25, so the user is last at rank 12.
        for (int i = 1; i <= 11; i++) endedOrder(backend.store().login("139000000" + (10 + i)), "10000002", 30 + i);
        endedOrder(user, "10000001", 25);
        Store.User shanghai = backend.store().login("13900000031");
        endedOrder(shanghai, "10000003", 15);

        RankingListActivity activity = rankings();
        idleUntil(() -> text(activity, R.id.title).equals("北京市运动排行榜"));
        RankingListFragment month = page(activity, 7);
        RecyclerView list = month.getView().findViewById(R.id.list);
        // The first page holds 10 rows, topped by the 41-minute user.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("1", rowText(list, 0, R.id.tv_sequence));
        assertEquals("41分钟", rowText(list, 0, R.id.tv_time));
        // The user's own row below the list shows rank 12 though the user is not on the first
        // page.
        idleUntil(() -> "12".equals(((TextView) month.getView().findViewById(R.id.ll_self_rank).findViewById(R.id.tv_sequence)).getText().toString()));
        // Loading more brings the last two rows, 12 in all, the last being the user's 25 minutes.
        month.onLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("25分钟", rowText(list, 11, R.id.tv_time));

        activity.findViewById(R.id.title).performClick();
        RecyclerView cities = activity.findViewById(R.id.fl_ranking_city_list).findViewById(R.id.list);
        // Picking the second city changes the title and reloads the month page with that city's
        // one user, whose order was on device 10000003.
        row(cities, 1).performClick();
        assertEquals("上海市运动排行榜", text(activity, R.id.title));
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(shanghai.nickname, rowText(list, 0, R.id.tv_nick));
    }

    @Test
    public void rankingCountsTheCitysTimeInThePeriodAndTiesGoByJoining() throws Exception {
        Store.User user = userWithBalance("13800000082", 0);
        AppConfig.getInstance().putString("city_code", "110100");
        Store.User first = backend.store().login("13900000001");
        Store.User second = backend.store().login("13900000002");
        endedOrder(second, "10000001", 20);
        // The second user's order is recorded first, yet the first user logged in first; at 20
        // minutes each the tie goes by joining, so first ranks above second.
        endedOrder(first, "10000002", 20);
        // The user's 90 minutes on device 10000003 belong to another city and are left out of this
        // city's lists.
        endedOrder(user, "10000003", 90);
        // 400 days back puts the hour-long order outside the month but inside the total.
        long lastYear = System.currentTimeMillis() - 400 * 86400000L;
        Store.Order old = backend.store().openOrder(user, backend.store().devices.get("10000001"), lastYear);
        old.endTime = lastYear + 3600000;
        old.status = 2;

        RankingListActivity activity = rankings();
        RankingListFragment month = page(activity, 7);
        RecyclerView monthList = month.getView().findViewById(R.id.list);
        idleUntil(() -> monthList.getAdapter().getItemCount() == 2);
        assertEquals(first.nickname, rowText(monthList, 0, R.id.tv_nick));
        assertEquals(second.nickname, rowText(monthList, 1, R.id.tv_nick));

        activity.<ViewPager>findViewById(R.id.view_page).setCurrentItem(2);
        RankingListFragment total = page(activity, 8);
        RecyclerView totalList = total.getView().findViewById(R.id.list);
        idleUntil(() -> totalList.getAdapter().getItemCount() == 3);
        assertEquals(user.nickname, rowText(totalList, 0, R.id.tv_nick));
        // The total counts only the old 60-minute order on 10000001, shown as 1 hour 0 minutes,
        // which puts the user above the two 20-minute users.
        assertEquals("1小时0分钟", rowText(totalList, 0, R.id.tv_time));
    }

    @Test
    public void theUsersRankIsSharedAsACardThroughWechat() throws Exception {
        Store.User user = userWithBalance("13800000083", 0);
        AppConfig.getInstance().putString("city_code", "110100");
        // 185 minutes, the one order in the city, gives rank 1.
        endedOrder(user, "10000001", 185);
        RankingListFragment month = page(rankings(), 7);
        // Waits for the share button to show before tapping it.
        idleUntil(() -> month.getView().findViewById(R.id.tv_share).getVisibility() == View.VISIBLE);
        month.getView().findViewById(R.id.tv_share).performClick();
        // The share screen is built from the intent the fragment's activity started, since
        // Robolectric does not launch it by itself.
        ShareRankingActivity share = Robolectric.buildActivity(ShareRankingActivity.class,
                shadowOf(month.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("北京市运动时长月榜排名", text(share, R.id.ranking_title));
        assertEquals("1", text(share, R.id.ranking_tv));
        assertEquals(user.nickname, text(share, R.id.nick_tv));

        share.findViewById(R.id.share_wechat).performClick();
        // A WeChat send response with errCode 0 posted on EventBus reports success, which is seen
        // as a stats event with shareResult=true.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        EventBus.getDefault().post(resp);
        idleUntil(() -> StatService.records.stream()
                .anyMatch(r -> r.startsWith("event:月榜_分享微信好友") && r.contains("shareResult=true")));
    }
}
