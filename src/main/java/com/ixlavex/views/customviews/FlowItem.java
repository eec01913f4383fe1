/*
 * A TextView whose measured width is the width the parent offers minus 14dp, converted by
 * DensityUtils.dp2px, whatever the width of its text. The height from the normal measurement is
 * kept.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavex.utils.DensityUtils;

/**
 * 流式布局子项
 */
public class FlowItem extends AppCompatTextView {

	public FlowItem(Context context) {
		super(context);
	}

	public FlowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width comes from the spec size alone, so the measure mode is ignored.
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec) - DensityUtils.dp2px(14.0F), getMeasuredHeight());

	}
}
