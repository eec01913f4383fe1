/*
 * A FrameLayout that consumes every touch reaching its own onTouchEvent, so touches no child
 * handles stop here instead of passing to ancestors.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptEventFrameLayout extends FrameLayout {
    public InterceptEventFrameLayout(Context context) {
        super(context);
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true claims the gesture from ACTION_DOWN onward.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
