/*
 * Lets the user close an activity by dragging its screen to the right from the left edge.
 * attachToActivity moves the window's content into this layout. onInterceptTouchEvent takes over
 * horizontal drags that start in the left tenth of the width and below the top tenth of the
 * height, and onTouchEvent scrolls the content with the finger. On release, a Scroller either
 * slides the content back or slides it fully off, and computeScroll finishes the activity once it
 * has left. A shadow is drawn just left of the content's edge and shows once the content has
 * moved.
 */
package com.ixlavex.views.customviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.ixlavex.R;

public class SlideCloseLayout extends FrameLayout{
    /**
     * Set by attachToActivity; computeScroll calls finish on it, so it must be set before a
     * slide-out completes.
     */
    private Activity activity;
    private Scroller scroller;
    //阴影
    private Drawable shadowDrawable;
    //阴影宽度
    private int shadowWidth;
    //触摸事件有关值
    private int interceptDownX, touchLastX, touchDownX;
    /**
     * The intercept values follow a gesture before it is taken over; the touch values follow it
     * afterwards.
     */
    private int interceptDownY, touchLastY, interceptLastY;
    private int interceptLastX;
    //手势的拖动
    private boolean dragging = false;

    public SlideCloseLayout(Context context) {
        this(context,null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.gradation_activity_left_shadow);
        // 16 dp: at density 2.75 the shadow is 44 px.
        shadowWidth = (int) (getResources().getDisplayMetrics().density * 16);
    }

    /**
     * attach the view to the activity
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The decor view's first child is the window content. It must be removed before addView,
        // because a view with a parent cannot be added elsewhere; this layout then takes its place
        // in the decor.
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        View child = decorView.getChildAt(0);//获取内容布局
        decorView.removeView(child);
        addView(child);
        decorView.addView(this);
    }

    /**
     * 触摸事件拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intercepted = false;
        switch (ev.getAction()) {
            // The down itself is never intercepted, so children still receive it, and only a later
            // move can take the gesture.
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptDownY = y;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - interceptLastX;
                int deltaY = y - interceptLastY;
                //按下位置在屏幕顶部十分之一内不响应
                //从左侧边缘开始，X轴的距离比Y轴大
                if (interceptDownY < getHeight() / 10 || interceptDownX >= getWidth() / 10 || Math.abs(deltaX) <= Math.abs(deltaY)) {
                    intercepted = false;
                } else {
                    intercepted = true;
                    // onTouchEvent sees no down of this gesture; it goes on from here.
                    touchDownX = interceptDownX;
                    touchLastX = x;
                    touchLastY = y;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // interceptDownY is left as it is; the next down overwrites every one of these
                // values.
                interceptDownX = interceptLastX = interceptLastY = 0;
                break;
        }
        return intercepted;
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - touchLastX;
                int deltaY = y - touchLastY;
                // Each delta is measured from the previous event, not from the down, and dragging
                // starts only for gestures that began in the left tenth of the width.
                if (!dragging && touchDownX < getWidth() / 10 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    dragging = true;
                }
                if (dragging) {
                    // moveX is positive when the finger moves left. From scrollX -200, a move 30
                    // px right gives -230. A move 250 px left would reach +50, so the scroll is
                    // clamped to 0 and the content cannot pass its home position.
                    int moveX = touchLastX - (int) event.getX();
                    if (getScrollX() + moveX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(moveX, 0);
                    }
                }
                touchLastX = x;
                touchLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                touchLastX = touchDownX = touchLastY = 0;
                // With a width of 1080, a release at scrollX -200 slides back, while -216 or
                // further slides out.
                if (-getScrollX() < getWidth() / 5) {
                    scrollBack();
                } else {
                    scrollOut();
                }
                break;
        }
        // Returns true for every event, so this layout keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 滑动不足五分之一宽度就回滚
     */
    private void scrollBack() {
        int startX = getScrollX();
        int dx = -getScrollX();
        // Animates over 300 ms from the current offset back to 0.
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    /**
     * 滑动关闭activity
     */
    private void scrollOut() {
        int startX = getScrollX();
        // From scrollX -300 on a width of 1080, dx is -780, so the content ends at -1080, one full
        // width to the right.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }


    /**
     * 滚动方法
     */
    @Override
    public void computeScroll() {
        // When no animation is running, an offset of a full width or more means the slide-out has
        // ended, so the activity is finished.
        if (!scroller.computeScrollOffset()) {
            if (-getScrollX() >= getWidth()) {
                activity.finish();
            }
            return;
        }
        scrollTo(scroller.getCurrX(), 0);
        // Asking for another frame makes computeScroll run again until the Scroller reports that
        // it is done.
        postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    /**
     * 绘制滑动时的阴影
     */
    private void drawShadow(Canvas canvas) {
        // The shadow is shadowWidth wide and as tall as the view, and it is shifted left of x 0,
        // so it can be seen only while the content is scrolled to the right.
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }
}
