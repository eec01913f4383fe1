/*
 * A ViewPager whose height can be derived from its width, whose paging can be switched off, and
 * which decides per gesture whether its parent may intercept. dispatchTouchEvent tracks the
 * finger's total horizontal and vertical travel from ACTION_DOWN, and uses that plus the down
 * position to grant or deny parent interception.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixlavex.R;

public class MyViewPager extends ViewPager {
    private float ratio;
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;
    private float downX;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyViewPager);
        // ratio is width divided by height. The default of 0 turns off the sizing rule.
        ratio = typedArray.getFloat(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Applied whatever the width mode is. Example: width 1080 with ratio 1.5 gives an
            // exact height of 720.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * When false, both touch hooks return false, so the pager neither intercepts nor pages.
     */
    private boolean scrollable = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(arg0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Parent interception is blocked by default on every event, including ACTION_DOWN, which
        // also resets the totals.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float now_x = ev.getX();
                float now_y = ev.getY();
                float dx = now_x - lastX;
                float dy = now_y - lastY;
                // Absolute values sum the path length, so a zigzag still counts in full.
                totalDeltaX += Math.abs(dx);
                totalDeltaY += Math.abs(dy);

                lastX = now_x;
                lastY = now_y;

                // 是否是左侧区域
                if (downX < 100 || totalDeltaX < totalDeltaY) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
