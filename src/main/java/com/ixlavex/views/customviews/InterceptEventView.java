/*
 * A view that absorbs touches, letting normal View touch handling run only once a click listener
 * is attached.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InterceptEventView extends View {
    public InterceptEventView(Context context) {
        super(context);
    }

    public InterceptEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a listener, super handles press state and fires the click; without one, the event
        // is consumed and nothing else happens.
        if (hasOnClickListeners()) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }
}
