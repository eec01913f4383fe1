/*
 * Adds pull-up loading to a swipe-to-refresh container for a RecyclerView found among its
 * descendants. After a layout pass it searches its child views depth first and adds a scroll
 * listener to that list. From then on, touch moves and scroll-state changes both ask canLoadMore.
 * A load needs an upward drag of at least the touch slop, a list longer than itemCount whose last
 * visible item is one of the final two, and no load already running. A load sets loading and calls
 * the listener, and nothing else starts until the caller passes false to setLoading.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * SwipeRefreshLayout 基础上扩展上拉加载更多。
 * 用于RecyclerView
 */
public class RefreshLoadLayout extends SwipeRefreshLayout {

    /**
     * Called once each time a load starts; loading stays true until setLoading(false).
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;

    private float downY;
    private float lastY;
    /**
     * True from loadMore until setLoading(false); while true, canLoadMore returns false, so a
     * running load is not started again.
     */
    private boolean loading;
    /**
     * Minimum upward travel in pixels that counts as a pull-up, taken from the device's scaled
     * touch slop.
     */
    private int touchSlop;
    /**
     * Null until a layout pass finds a RecyclerView; after that the search no longer runs.
     */
    private RecyclerView recyclerView;
    /**
     * Lists with this many items or fewer never load more. Change it with setItemCount.
     */
    private int itemCount = 5;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() ;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats on every layout until a RecyclerView is found, so a list added after
        // the first layout is still picked up.
        if (recyclerView == null) {
            setList(this);
        }
    }

    /**
     * Walks the children depth first; a RecyclerView ends the scan of its own level, and its
     * children are not searched.
     */
    private void setList(ViewGroup group) {
        int childCount = group.getChildCount();
        if (childCount <= 0) {
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof  ViewGroup) {
                ViewGroup childGroup = (ViewGroup)child;
                if (child instanceof RecyclerView) {
                    recyclerView = (RecyclerView) child;
                    attachScrollListener();
                    return;
                } else {
                    setList(childGroup);
                }
            }
        }
    }

    private void attachScrollListener() {
        // The check runs on every scroll-state change, so a fling that settles at the bottom can
        // start a load using the downY and lastY of the drag that caused it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoadMore()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While isRefreshing() returns true, every event is dropped before refresh or load more sees it.
        if (isRefreshing())
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY and lastY come from the down and the latest move or up of this gesture.
                // canLoadMore compares them.
                downY = ev.getY();
                break;
            // Recording the up position lets a scroll-state change after release still see the
            // whole drag distance.
            case MotionEvent.ACTION_UP:
                lastY = ev.getY();
                break;
            // Each move is checked, so a load can start in the middle of a drag; loading then
            // blocks repeats for the rest of it.
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                if (canLoadMore()) {
                    loadMore();
                }
                break;
        }
        // Events that were not dropped still go through the normal refresh handling and on to the
        // children.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        // Y grows downward, so dragging up makes downY larger than lastY: a down at 800 and a move
        // to 770 give 30, which is a pull-up when the touch slop is 24.
        boolean pullUp = this.downY - this.lastY >= this.touchSlop;
        boolean canScroll = false;
        if (this.recyclerView != null && this.recyclerView.getAdapter() != null) {
            // With the default of 5, a list of 5 items never loads more, but a list of 6 can.
            if (this.recyclerView.getAdapter().getItemCount() <= this.itemCount) {
                return  false;
            }
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
                // Only a LinearLayoutManager or a subclass qualifies. With 20 items, findLastVisibleItemPosition() must be
                // at least 18.
                if (linearLayoutManager.findLastVisibleItemPosition() >= this.recyclerView.getAdapter().getItemCount() - 2) {
                    canScroll = true;
                }
            }
        }
        return pullUp && canScroll && !this.loading;
    }

    private void loadMore() {
        if (this.loadMoreListener != null) {
            // Loading is set before the call, so a check made while the listener runs already sees
            // a load in progress. With no listener set, nothing is marked as loading.
            this.setLoading(true);
            this.loadMoreListener.onLoadMore();
        }
    }

    /**
     * Passing false ends the load and resets both y values to zero, so the old drag cannot start
     * the next load through a scroll-state change alone.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            this.downY = 0.0F;
            this.lastY = 0.0F;
        }
    }

    /**
     * Sets the list size at or below which no load starts; 0 lets any non-empty list load.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
