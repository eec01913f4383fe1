/*
 * A rounded-corner image view that can fix its width-to-height ratio during measurement. The ratio
 * comes from the first styleable attribute and defaults to 0, in which case measurement stays
 * unchanged.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlavex.R;

/**
 * 等比例的圆角ImageView
 */
public class RatioAndRadiusImageView extends RoundedImageView {
    private float ratio;

    public RatioAndRadiusImageView(Context context) {
        this(context, null);
    }

    public RatioAndRadiusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioAndRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioAndRadiusImageView);
        // ratio is width divided by height, and 0 disables the rule.
        ratio = typedArray.getFloat(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0 != ratio) {
            int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
            int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);

            // An exact width takes priority when both dimensions are exact. Example: width 600
            // with ratio 1.5 gives height 400.
            if (MeasureSpec.EXACTLY == specModeWidth) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio), MeasureSpec.EXACTLY);
            } else if (MeasureSpec.EXACTLY == specModeHeight) {
                // Example: an exact height of 300 with ratio 1.5 gives width 450. If neither
                // dimension is exact, the incoming specs pass through as they are.
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
