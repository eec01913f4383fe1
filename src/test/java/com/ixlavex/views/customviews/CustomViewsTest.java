/*
 * Builds each shared view in code, adds it to the FrameLayout of a bare Activity and drives it by
 * hand. UiStateView and TimeText are detached and attached again before a second use,
 * TextViewTypeFace is measured with its underline on, and RefreshLoadLayout gets synthetic drags
 * over an eight-row list. Each test gets its own activity and root, because JUnit makes a fresh
 * instance for every test and the field initializers run for it.
 */
package com.ixlavex.views.customviews;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlavex.AppTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared views the screens are built of, on a plain screen, attached and detached as lists and pages do. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest extends AppTestCase {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    {
        // The instance initializer runs after the field initializers above, so root already exists
        // when it becomes the content view.
        activity.setContentView(root);
    }

    @Test
    public void theStateViewShowsEachEmptyTextAndItsStatesAgainOnceAttachedAgain() {
        UiStateView state = new UiStateView(activity);
        // The view is built in code rather than inflated, so its inflate callback is called by
        // hand before the view is used.
        state.onFinishInflate();
        root.addView(state);
        state.showEmpty("暂无优惠券");
        // A second empty text must replace the first rather than be kept.
        state.showEmpty("暂无记录");
        assertEquals("暂无记录", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());

        root.removeView(state);
        // The view is detached and attached again, as a recycled row or page would be; it must
        // still show a new empty text and make it visible.
        root.addView(state);
        state.showEmpty("暂无通知");
        assertEquals("暂无通知", ((TextView) state.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.VISIBLE, state.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aTimerStartsAgainOnceItsViewIsAttachedAgain() {
        TimeText time = new TimeText(activity);
        root.addView(time);
        time.startTimer(5000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // A start of 5000 ms and one idle of the main looper, and the text is expected one second
        // lower, at 00:04.
        assertEquals("00:04", time.getText().toString());

        root.removeView(time);
        root.addView(time);
        time.startTimer(3000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // After re-attachment, a new start of 3000 ms runs again and shows 00:02 in the same way.
        assertEquals("00:02", time.getText().toString());
    }

    @Test
    public void anUnderlinedTextIsAsHighAsItsTextAndTheLine() {
        TextViewTypeFace text = new TextViewTypeFace(activity);
        text.setText("重新发送验证码");
        text.setDrawLine(true);
        text.measure(makeMeasureSpec(500, AT_MOST), makeMeasureSpec(1000, AT_MOST));
        // Within an AT_MOST bound of 1000 px, the height with the underline must stay under 200
        // px.
        assertTrue(text.getMeasuredHeight() < 200);
    }

    @Test
    public void onlyAnUpwardDragAtTheListsEndLoadsMore() {
        RefreshLoadLayout refresh = new RefreshLoadLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "行");
            }

            @Override
            public int getItemCount() {
                // Eight short rows fit in the 2000 px height, so the list cannot scroll either
                // way.
                return 8;
            }
        });
        refresh.addView(list);
        root.addView(refresh);
        // A one-element array lets the listener lambda count loads, since a captured local
        // variable cannot be reassigned.
        int[] loads = {0};
        refresh.setOnLoadMoreListener(() -> loads[0]++);
        // The layout is measured and laid out by hand at 480 by 2000 px, so the list has its size
        // and its rows before the drags.
        refresh.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        refresh.layout(0, 0, 480, 2000);

        // All rows show, so the list's top is its end too: a drag down refreshes it.
        drag(refresh, 100, 300);
        assertEquals(0, loads[0]);
        // The refresh started by the downward drag is ended before the upward drag is tried.
        refresh.setRefreshing(false);
        drag(refresh, 300, 100);
        // The upward drag at the list's end calls the load-more listener exactly once.
        assertEquals(1, loads[0]);
    }

    /**
     * One gesture: down at fromY, a single move straight to toY, and up there, all at x 10 and 10
     * ms apart.
     */
    private static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
