/*
 * A CardView that derives one exact dimension from the other using a width-to-height ratio read in
 * readAttributes. The 1.77 initializer is always replaced, because every constructor reaches
 * readAttributes, which stores the attribute value or 0.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.ixlavex.R;

public class RatioCardView extends CardView {

    private float ratio = 1.77f;

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        // 0 means the attribute is missing, and the card is then measured normally.
        ratio = typedArray.getFloat(0, 0.0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (0 != ratio) {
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
                // Example: an exact height of 100 with ratio 1.77 gives a width of 177, truncated.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSpec * ratio), MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY);
            }

        }

        // When neither mode is exact, the original specs reach CardView unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
