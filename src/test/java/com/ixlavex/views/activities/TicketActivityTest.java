package com.ixlavex.views.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.views.customviews.UiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TicketActivityTest extends OrdersTestCase {

    @Test
    public void usableCouponsComePageByPage() throws Exception {
        Store.User user = userWithBalance("13800000071", 0);
        for (int i = 0; i < 12; i++) coupon(user, 100 + i);
        coupon(user, 500).useTime = System.currentTimeMillis();

        TicketActivity activity = Robolectric.setupActivity(TicketActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        // Ten coupons and the link to the used and expired ones.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        activity.onLoadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(2, ((UiStateView) activity.findViewById(R.id.rootView)).getViewState());
    }

    @Test
    public void noCouponShowsTheEmptyState() throws Exception {
        userWithBalance("13800000072", 0);
        TicketActivity activity = Robolectric.setupActivity(TicketActivity.class);
        UiStateView state = activity.findViewById(R.id.rootView);
        idleUntil(() -> state.getViewState() == 3);
        assertEquals("暂无可用优惠券", text(activity, R.id.empty_text));
    }

    @Test
    public void usedAndExpiredCouponsOpenFromTheList() throws Exception {
        Store.User user = userWithBalance("13800000073", 0);
        coupon(user, 100);
        coupon(user, 200).useTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        backend.store().addCoupon(user, "1", 300, now - 3 * 86400000L, now - 86400000L, "过期券");

        TicketActivity activity = Robolectric.setupActivity(TicketActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Intent useless = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketUselessActivity.class.getName(), useless.getComponent().getClassName());

        TicketUselessActivity used = Robolectric.buildActivity(TicketUselessActivity.class, useless).setup().get();
        RecyclerView usedList = used.findViewById(R.id.list);
        idleUntil(() -> usedList.getAdapter().getItemCount() == 2);
        assertEquals("已使用", ((android.widget.TextView) row(usedList, 0).findViewById(R.id.tv_ticket_status)).getText().toString());
        assertEquals("已过期", ((android.widget.TextView) row(usedList, 1).findViewById(R.id.tv_ticket_status)).getText().toString());
    }

    @Test
    public void codeIsRedeemedOnceAndUnknownCodesAreRefused() throws Exception {
        Store.User user = userWithBalance("13800000074", 0);
        backend.store().couponCodes.put("RUN2024", 800);
        AddTicketActivity activity = Robolectric.setupActivity(AddTicketActivity.class);
        EditText code = activity.findViewById(R.id.et_add_ticket);

        code.setText("NOPE");
        activity.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "兑换码无效，请检查后重新输入".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("RUN2024");
        activity.findViewById(R.id.confirm).performClick();
        idleUntil(activity::isFinishing);
        assertEquals("兑换成功，获得8.00元优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals(800, user.coupons.get(0).amount);
        assertEquals(1, UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$couponNumber());

        AddTicketActivity again = Robolectric.setupActivity(AddTicketActivity.class);
        ((EditText) again.findViewById(R.id.et_add_ticket)).setText("RUN2024");
        again.findViewById(R.id.confirm).performClick();
        idleUntil(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.coupons.size());
    }

    @Test
    public void aCouponOrNoneIsPickedForThePayment() throws Exception {
        Store.User user = userWithBalance("13800000075", 0);
        Store.Coupon coupon = coupon(user, 300);
        coupon(user, 400).useTime = System.currentTimeMillis();
        Intent intent = new Intent().putExtra("from_page", "extra_value_from_page_appoint").putExtra("mipao_code", "10000001");

        SelectTicketActivity pick = Robolectric.buildActivity(SelectTicketActivity.class, intent).setup().get();
        RecyclerView list = pick.findViewById(R.id.list);
        // The "no coupon" row and the one usable coupon.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        assertEquals(2000, shadowOf(pick).getResultCode());
        assertEquals(coupon.id, shadowOf(pick).getResultIntent().getIntExtra("pref_ticket_select_id", 0));
        assertEquals(300, shadowOf(pick).getResultIntent().getIntExtra("ticket_selected_money", 0));

        SelectTicketActivity none = Robolectric.buildActivity(SelectTicketActivity.class, intent).setup().get();
        RecyclerView noneList = none.findViewById(R.id.list);
        idleUntil(() -> noneList.getAdapter().getItemCount() == 2);
        row(noneList, 0).performClick();
        assertEquals(2001, shadowOf(none).getResultCode());
        assertTrue(none.isFinishing());
    }
}
