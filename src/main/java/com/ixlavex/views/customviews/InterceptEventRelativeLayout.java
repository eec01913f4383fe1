/*
 * A RelativeLayout that swallows touches that none of its children consume, so the views behind it
 * and its parents don't receive them.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptEventRelativeLayout extends RelativeLayout {
    public InterceptEventRelativeLayout(Context context) {
        super(context);
    }

    public InterceptEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children still get events first; this runs only for touches they leave unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
