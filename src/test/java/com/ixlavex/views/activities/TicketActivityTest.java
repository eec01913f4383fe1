/*
 * Drives the coupon screens end to end against the backend store. Each test seeds a user and
 * coupons through the inherited helpers, opens TicketActivity, TicketUselessActivity,
 * AddTicketActivity or the payment's SelectTicketActivity, and waits with idleUntil for the
 * asynchronous loads before it checks row counts, UiStateView states and toast texts. The tests
 * read state 2 as the list being shown and state 3 as the empty state. Coupon amounts are in fen,
 * so a coupon of 300 shows as 3.00元.
 */
package com.ixlavex.views.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ixlavex.OrdersTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;
import com.ixlavex.moudles.order.pay.OrderPayActivity;
import com.ixlavex.views.customviews.UiStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
        // Twelve usable coupons of 100 to 111 fen, two more than the ten the first page shows.
        for (int i = 0; i < 12; i++) coupon(user, 100 + i);
        // Setting useTime marks this coupon used, so it belongs only on the used and expired
        // screen and must not raise the counts below.
        coupon(user, 500).useTime = System.currentTimeMillis();

        // The screen is reached through the wallet's coupon tile, so the test covers the way in
        // from the wallet as well as the list.
        TicketActivity activity = tap(openWallet(), R.id.item_ticket_fl, TicketActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        // Ten coupons and the link to the used and expired ones.
        idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // Calling the load-more hook directly asks for the second page without any scroll gesture.
        activity.onLoadMore();
        // 10 coupons + the 2 left over + the link row = 13.
        idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(2, ((UiStateView) activity.findViewById(R.id.rootView)).getViewState());
    }

    @Test
    public void noCouponShowsTheEmptyState() throws Exception {
        userWithBalance("13800000072", 0);
        TicketActivity activity = Robolectric.setupActivity(TicketActivity.class);
        UiStateView state = activity.findViewById(R.id.rootView);
        // The load is asynchronous, so the test waits for state 3, the empty state, before it
        // reads the empty text.
        idleUntil(() -> state.getViewState() == 3);
        assertEquals("暂无可用优惠券", text(activity, R.id.empty_text));
    }

    @Test
    public void usedAndExpiredCouponsOpenFromTheList() throws Exception {
        Store.User user = userWithBalance("13800000073", 0);
        coupon(user, 100);
        coupon(user, 200).useTime = System.currentTimeMillis();
        long now = System.currentTimeMillis();
        // This coupon is valid from three days ago until one day ago (86400000 ms per day), so it
        // has already expired when the list loads.
        backend.store().addCoupon(user, "1", 300, now - 3 * 86400000L, now - 86400000L, "过期券");

        TicketActivity activity = Robolectric.setupActivity(TicketActivity.class);
        RecyclerView list = activity.findViewById(R.id.list);
        // Only the coupon of 100 is usable, so the rows are that coupon and, at position 1, the
        // link to used and expired coupons.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).performClick();
        Intent useless = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketUselessActivity.class.getName(), useless.getComponent().getClassName());

        // The click does not start the screen here, so the captured intent is replayed to build
        // it.
        TicketUselessActivity used = Robolectric.buildActivity(TicketUselessActivity.class, useless).setup().get();
        RecyclerView usedList = used.findViewById(R.id.list);
        // The rows are the used coupon of 200 and the expired one of 300, with the used one first,
        // as the status texts below expect.
        idleUntil(() -> usedList.getAdapter().getItemCount() == 2);
        assertEquals("已使用", rowText(usedList, 0, R.id.tv_ticket_status));
        assertEquals("已过期", rowText(usedList, 1, R.id.tv_ticket_status));
    }

    @Test
    public void aCouponUsedMeanwhileReplacesTheEmptyStateWhenThePageComesBack() throws Exception {
        Store.User user = userWithBalance("13800000076", 0);
        ActivityController<TicketUselessActivity> used = Robolectric.buildActivity(TicketUselessActivity.class).setup();
        UiStateView state = used.get().findViewById(R.id.rootView);
        // With no coupons at all, the page first settles in the empty state.
        idleUntil(() -> state.getViewState() == 3);
        coupon(user, 200).useTime = System.currentTimeMillis();
        // Pausing and resuming makes the page ask for its coupons again; the test expects the
        // newly used coupon to replace the empty state with a one-row list.
        used.pause().resume();
        RecyclerView list = used.get().findViewById(R.id.list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(2, state.getViewState());
    }

    @Test
    public void aCodeAddsItsCouponOnceAndUnknownCodesAreRefused() throws Exception {
        Store.User user = userWithBalance("13800000074", 0);
        // A redemption code worth 800 fen, which the success toast shows as 8.00元.
        backend.store().couponCodes.put("RUN2024", 800);
        ActivityController<TicketActivity> tickets = Robolectric.buildActivity(TicketActivity.class).setup();
        UiStateView state = tickets.get().findViewById(R.id.rootView);
        idleUntil(() -> state.getViewState() == 3);
        AddTicketActivity add = tap(tickets.get(), R.id.title_right, AddTicketActivity.class);
        EditText code = add.findViewById(R.id.et_add_ticket);
        code.setText("NOPE");
        add.findViewById(R.id.confirm).performClick();
        // An unknown code gives an error toast and leaves the screen open, so the same EditText is
        // reused below.
        idleUntil(() -> "兑换码无效，请检查后重新输入".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("RUN2024");
        add.findViewById(R.id.confirm).performClick();
        // A valid code finishes the screen, and the test waits for that before it reads the toast.
        idleUntil(add::isFinishing);
        assertEquals("兑换成功，获得8.00元优惠券", ShadowToast.getTextOfLatestToast());
        // The cached user info is expected to carry the new coupon count without a reload.
        assertEquals(1, UserInfo.getInstance().getUserInfoData().realmGet$userWalletSpec().realmGet$couponNumber());
        tickets.pause().resume();
        // After resuming, the list shows the redeemed coupon and the link row.
        idleUntil(() -> state.getViewState() == 2 && ((RecyclerView) tickets.get().findViewById(R.id.list)).getAdapter().getItemCount() == 2);

        AddTicketActivity again = tap(tickets.get(), R.id.title_right, AddTicketActivity.class);
        ((EditText) again.findViewById(R.id.et_add_ticket)).setText("RUN2024");
        again.findViewById(R.id.confirm).performClick();
        // A code is good for one coupon only: the second try is refused, and the user still holds
        // a single coupon.
        idleUntil(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, user.coupons.size());
    }

    @Test
    public void theOrdersPaymentTakesTheCouponPickedOrNone() throws Exception {
        Store.User user = userWithBalance("13800000075", 5000);
        Store.Coupon coupon = coupon(user, 300);
        coupon(user, 400).useTime = System.currentTimeMillis();
        // OrderPayActivity finds the order through the no_pay_order extra.
        Intent order = new Intent().putExtra("no_pay_order", endedOrder(user, "10000001", 30).id);
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, order).setup().get();
        // The one usable coupon, 300 fen, is applied at once and shown as -3.00元; the used coupon
        // of 400 is never offered.
        idleUntil(() -> pay.findViewById(R.id.tv_coupon) != null && text(pay, R.id.tv_coupon).equals("-3.00元"));

        // Row 0 is the no-coupon choice, and the picker answers it with result code 2001.
        SelectTicketActivity none = pickCoupon(pay, 0);
        assertEquals(2001, shadowOf(none).getResultCode());
        idleUntil(() -> text(pay, R.id.tv_coupon).equals("不使用优惠券"));
        // Without a coupon, 6.00元 is due; with the 3.00元 coupon picked below, it drops to 3.00元.
        assertEquals("6.00元", text(pay, R.id.tv_need_pay));

        SelectTicketActivity picked = pickCoupon(pay, 1);
        // Picking row 1 returns the coupon's id in the pref_ticket_select_id extra.
        assertEquals(coupon.id, shadowOf(picked).getResultIntent().getIntExtra("pref_ticket_select_id", 0));
        idleUntil(() -> text(pay, R.id.tv_need_pay).equals("3.00元"));
    }

    /** Opens the coupon list from the payment's coupon row, taps the row and hands the choice back. */
    private SelectTicketActivity pickCoupon(OrderPayActivity pay, int position) throws InterruptedException {
        SelectTicketActivity pick = tap(pay, R.id.rl_coupon, SelectTicketActivity.class);
        RecyclerView list = pick.findViewById(R.id.list);
        // The "no coupon" row and the one usable coupon.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, position).performClick();
        // A tap on a row finishes the picker at once, so its result is already set at this point.
        assertTrue(pick.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the result is
        // passed to the payment screen here, matched by the intent that started the picker.
        shadowOf(pay).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        return pick;
    }
}
