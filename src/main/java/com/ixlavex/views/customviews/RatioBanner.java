/*
 * A Banner whose measured size keeps a width-to-height ratio read from its first styleable
 * attribute. A ratio of 0 leaves measurement to Banner.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixlavex.R;
import com.youth.banner.Banner;

public class RatioBanner  extends Banner{

    private float ratio;

    public RatioBanner(Context context) {
        this(context, null);
    }

    public RatioBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioBanner);
        ratio = typedArray.getFloat(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // All three constructors end up in the three-argument one, so ratio is always read from
        // the attributes before measuring.
        if (0 != ratio) {
            int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            // Example: an exact width of 1080 with ratio 2 gives an exact height of 540, truncated
            // to an int.
            if (MeasureSpec.EXACTLY == specModeWidth) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.EXACTLY == specModeHeight) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
