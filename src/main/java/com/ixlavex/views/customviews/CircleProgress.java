/*
 * A custom view that draws a ring as two arcs sharing one centre, radius and start angle. The
 * grounding arc is drawn first, the surface arc over it, and a small filled dot is added when the
 * surface sweep is positive. Attributes are read once in the constructor. onMeasure derives the
 * centre and a default radius, onDraw uses them, and the setters change a sweep or colour and then
 * invalidate.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixlavex.R;

/**
 * 绘制圆环
 */


public class CircleProgress extends View {
	private Paint arcPaint, dotPaint;
	/**
	 * 环的画笔属性
	 */
	private int strokeWidth, dotColor, startAngle, groundingColor, surfaceColor;//分别是 线宽、圆点颜色、开始角度、底环颜色、进度环颜色
	/**
	 * The progress values are sweep angles in degrees passed straight to drawArc. The 160
	 * initialiser is overwritten by the attribute read, whose default is 0.
	 */
	private float dotRadius, surfaceProgress = 160, groundingProgress, radius, centerY, centerX;//圆点半径、进度、底环进度、环半径、中心点

	/**
	 * 圆弧所在的矩形
	 */
	private RectF arcRect;

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	/*** *
	 * 一些自定义属性的加载
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		 // The numeric indexes are positions in R.styleable.CircleProgress and must
		 // stay in step with it.
		 TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
		strokeWidth = (int) arr.getDimension(6, 10);
		groundingColor = arr.getColor(0, Color.parseColor("#FFE800"));
		surfaceColor = arr.getColor(7, Color.parseColor("#FF3A5A"));
		dotColor = arr.getColor(5, Color.WHITE);
		// A default of 270 degrees starts the arcs at the top of the circle, because Canvas angles
		// run clockwise from the 3 o'clock position.
		startAngle = arr.getInt(4, 270);
		surfaceProgress = arr.getInt(8, 0);
		groundingProgress = (arr.getInt(1, 360));
		// -1 marks that no radius attribute was given. onMeasure then replaces it with a value
		// derived from the width.
		radius = arr.getDimension(3, -1);
		dotRadius = arr.getDimension(2, 2);
		arr.recycle();
		initPaints();
	}

	/**
	 * 初始化画笔和矩形
	 */
	private void initPaints() {
		arcPaint = new Paint();
		arcPaint.setStrokeCap(Paint.Cap.ROUND);//设置帽子
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeWidth(strokeWidth);
		arcPaint.setStyle(Paint.Style.STROKE);//样式

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(dotColor);
		arcRect = new RectF();
	}

	/**
	 * 测量并计算中心点和默认半径
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Integer division, so a width of 201 gives a centre of 100.
		centerX = width / 2;
		centerY = height / 2;
		if (-1 == radius) {
			// Example: width 200 and stroke 10 give centerX 100 and radius 90. This runs only
			// while radius is still -1, so the first measure fixes the radius and later size
			// changes keep it.
			radius = centerX - strokeWidth;
		}
	}
	/**
	 * 绘制底环、进度环和圆点
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A square around the centre keeps both arcs circular.
		arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		//底环
		arcPaint.setColor(groundingColor);
		// The grounding arc is drawn before the surface arc so the surface arc paints over it
		// where they overlap.
		canvas.drawArc(arcRect, startAngle, groundingProgress, false, arcPaint);
		//进度环
		arcPaint.setColor(surfaceColor);
		canvas.drawArc(arcRect, startAngle, surfaceProgress, false, arcPaint);
		if(surfaceProgress >  0)
			//画一个小圆点
			canvas.drawCircle(centerX, strokeWidth, dotRadius, dotPaint);
	}

	public void setSurfaceProgress(float progress) {
		surfaceProgress = progress;
		// invalidate schedules onDraw, so the new sweep appears on the next frame.
		invalidate();//刷新 重绘 使视图无效
	}

	public void setGroundingProgress(float progress) {
		groundingProgress = progress;
		invalidate();
	}

	public void setGroundingColor(int color) {
		groundingColor = color;
		invalidate();
	}
}
