/*
 * A FrameLayout whose measured width and height follow a stored width-to-height ratio whenever one
 * dimension is exact. The ratio is read in the three-argument constructor, which the other two
 * constructors chain into.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlavex.R;

public class RatioFrameLayout extends FrameLayout {

    private int placeholder = -1;
    private float ratio;

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        // A missing attribute yields 0, which keeps FrameLayout's normal measurement.
        ratio = typedArray.getFloat(0, 0.0F);
        typedArray.recycle();
    }

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0) {
            int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
            //自适应宽度情况
            if (MeasureSpec.EXACTLY == specModeWidth) {
                int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSpec / ratio), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.EXACTLY == specModeHeight) {
                //自适应高度情况
                int heightSpec = MeasureSpec.getSize(heightMeasureSpec);
                // Example: an exact height of 480 with ratio 0.75 gives width 360.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSpec * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
            }

        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
