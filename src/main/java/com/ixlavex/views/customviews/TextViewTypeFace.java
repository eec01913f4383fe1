/*
 * A text view whose font, sizing ratio and underline come from XML attributes. The constructor
 * reads the attributes and applies a font chosen by a small integer code. onMeasure can set one
 * side from the other through aspectRatio, and with the underline on it measures twice to add
 * extra height below the text. onDraw paints the underline before the text, lineOffset below the
 * height from the first measure pass.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixlavex.R;
import com.ixlavex.utils.DensityUtils;

public class TextViewTypeFace extends AppCompatTextView {

    /**
     * Width divided by height; 0 turns sizing by ratio off.
     */
    private float aspectRatio;
    //下划线
    private boolean drawUnderline;
    private int lineColor;
    private int lineOffset;
    private int lineWidth;
    private Paint linePaint;
    /**
     * Text height from the first measure pass; the underline's y position is based on it.
     */
    private int measuredHeight;
    private int extraHeight;

    public TextViewTypeFace(Context context) {
        this(context, null);
    }

    public TextViewTypeFace(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TextViewTypeFace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * 首先从 xml 中读取属性值
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // The attribute indexes below are positions within R.styleable.TextViewTypeFace.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextViewTypeFace);
        //TypedArray 读取属性的时候，都需要有一个默认值，这可以防止你没有正确配置属性的时候使用
        int type = array.getInt(0, 0);//优先从XML中读取样式
        aspectRatio = array.getFloat(1, 0);
        //下划线
        drawUnderline = array.getBoolean(2,false);
        lineColor = array.getColor(3,Color.parseColor("#FD4A4A"));
        //下划线宽度默认1dp
        lineWidth = (int)array.getDimension(6,DensityUtils.dp2px(1.0F));
        //下划线底端间距
        lineOffset = (int)array.getDimension(5,DensityUtils.dp2px(4.0F));
        //扩展高度
        extraHeight = (int) array.getDimension(4,DensityUtils.dp2px(4.0F));
        //记得回收 TypedArray 对象
        array.recycle();
        setTypeFace(type);
    }
    /**
     *  根据类型确定字体。
     */
    public void setTypeFace(int type) {
        // Code 0 and any code not listed leave tf null, so the current typeface stays. Codes 1, 2,
        // 3 and 5 read font files from the app's assets.
        Typeface tf = null;
        switch (type) {
            case 0:
                break;
            case 1:
                tf = Typeface.createFromAsset(getContext().getAssets(), "din_medium.otf");
                break;
            case 2:
                tf = Typeface.createFromAsset(getContext().getAssets(), "din.otf");
                break;
            case 3:
                tf = Typeface.createFromAsset(getContext().getAssets(), "din_thin_bold.otf");
                break;
            case 4:
                tf = Typeface.SANS_SERIF;
                break;
            case 5:
                tf = Typeface.createFromAsset(getContext().getAssets(), "din_bold.otf");
                break;
        }
        if (tf != null)
            setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(drawUnderline) {
            drawUnderlineLine(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawUnderlineLine(Canvas canvas) {
        // The paint is built on the first draw with the color and width read from XML, and is
        // reused afterwards.
        if(linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(lineWidth);
            linePaint.setColor(lineColor);
        }
        // Example: text 60 px high with lineOffset 4 dp at density 3 (12 px) puts the line at y
        // 72, across the full width.
        canvas.drawLine(0, measuredHeight + lineOffset, getWidth(), measuredHeight + lineOffset, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: aspectRatio 2 with an exact width of 300 gives an exact height of 150. With
        // only an exact height of 150, the width becomes 300. An exact width takes precedence, and
        // if neither side is exact the specs are left unchanged.
        if(aspectRatio != 0) {
            //按宽高比计算另一边的尺寸
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if(MeasureSpec.EXACTLY == widthMode) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width/aspectRatio),MeasureSpec.EXACTLY);
            } else if(MeasureSpec.EXACTLY == heightMode) {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(height * aspectRatio),MeasureSpec.EXACTLY);
            }
        }
        if(drawUnderline) {
            // The height the text takes under the spec (the spec size when exact); the underline
            // sits below it.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measuredHeight = getMeasuredHeight();
            // The second pass gets an exact height equal to the text height plus extraHeight.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight + extraHeight,MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //对外提供接口控制是否绘制下划线
    public void setDrawLine(boolean drawLine) {
        drawUnderline = drawLine;
        // The layout request is needed because the flag changes the measured height.
        requestLayout();
        invalidate();
    }
    /**
     * Requests no layout, so the extra height follows only on the next measure pass.
     */
    public void setDrawLineNoInvalidate(boolean drawLine) {
        drawUnderline = drawLine;
    }
}
