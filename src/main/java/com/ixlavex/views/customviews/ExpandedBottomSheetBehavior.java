/*
 * A BottomSheetBehavior subclass with the (Context, AttributeSet) constructor that
 * CoordinatorLayout uses when a behavior is named in layout XML. Layout is passed to the base
 * class unchanged. Touch interception also delegates, except that a NullPointerException from the
 * base class is caught and treated as no interception.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 重写BottomSheetBehavior，拦截触摸事件时抛出空指针则不拦截
 */
public class ExpandedBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public ExpandedBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (NullPointerException e) {
            // When the base class throws, the event is not intercepted and goes on to the child
            // views.
            return false;
        }
    }
}
