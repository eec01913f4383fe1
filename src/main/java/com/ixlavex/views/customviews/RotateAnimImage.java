/*
 * An image view that turns its rotation from 0 to 360 degrees every 600 ms at a constant speed and
 * repeats without end. The animator is built once in the constructor, started when the view is
 * attached to a window and cancelled when it is detached.
 */
package com.ixlavex.views.customviews;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class RotateAnimImage extends AppCompatImageView {
    private ObjectAnimator animator;
    private boolean started;
    private boolean paused;


    public RotateAnimImage(Context context) {
        this(context, null);
    }

    public RotateAnimImage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RotateAnimImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        started = false;
        paused = false;
        // The "rotation" property makes the animator call setRotation on this view on each frame.
        animator = ObjectAnimator.ofFloat(this,"rotation",0.0F,360.0F);
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the spin never ends by itself.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    /** Spins while on screen; detached, it stops, and it spins again when attached again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
