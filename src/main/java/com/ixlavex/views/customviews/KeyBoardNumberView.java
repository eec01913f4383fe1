/*
 * A KeyboardView that draws over specific keys after the standard drawing. Keys with code -10 are
 * filled with a plain color. The delete key is filled and gets a sized, centered icon. Keys with
 * code 13 get a colored background and a fixed centered label. The colors of the code-13 key
 * depend on a flag set through setEnable, which is separate from View's own enabled state.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.ixlavex.R;

public class KeyBoardNumberView extends KeyboardView {

    /**
     * Colors are ARGB ints. textSize is in px, and the default of 15 is used as raw pixels.
     */
    private int pressedColor, normalColor, pressedFill, textSize;
    /**
     * A value of -1 means no size was given, so the drawable's intrinsic size is used.
     */
    private int iconWidth, iconHeight;
    private Drawable drawable;
    /**
     * Cached bounds of the delete icon, computed on the first draw and reused afterwards.
     */
    private Rect imageBounds;
    private boolean enabled = false;
    private int pressedTextColor;
    private int textColor;
    private int textOffsetX;
    /**
     * Offsets in px added to the label's centered x and to its baseline.
     */
    private int textOffsetY;

    public KeyBoardNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public KeyBoardNumberView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context
                .obtainStyledAttributes(attrs, R.styleable.KeyBoardNumberView, defStyle, 0);
        drawable = array.getDrawable(5);
        normalColor = array.getColor(8,
                                     Color.WHITE);
        pressedColor = array.getColor(1,
                                      Color.parseColor("#FFDD00"));
        pressedFill = array.getColor(0,
                                     Color.parseColor("#66FFDD00"));
        textSize = (int) array.getDimension(4, 15.0f);
        iconWidth = (int) array.getDimension(7, -1);
        iconHeight = (int) array.getDimension(6, -1);
        pressedTextColor = array.getColor(3,
                                          Color.parseColor("#333333"));
        textColor = array.getColor(2,
                                   Color.parseColor("#333333"));
        textOffsetX = (int) array.getDimension(9,
                                               5.0f);
        textOffsetY = (int) array.getDimension(10,
                                               7.0f);
        array.recycle();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getKeyboard must already be set when drawing happens. Keys with other codes keep
        // whatever super drew.
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.codes[0] == -10) {
                fillKey(key, canvas, normalColor);
            } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                // delete key: background plus icon
                fillKey(key, canvas, normalColor);
                drawIcon(key, canvas);
            } else if (key.codes[0] == 13) {
                drawConfirmKey(key, canvas);
            }
        }
    }

    private void drawConfirmKey(Keyboard.Key key, Canvas canvas) {
        // Enabled picks pressedColor and pressedTextColor; disabled picks pressedFill and
        // textColor.
        Drawable container = new ColorDrawable(enabled ? pressedColor : pressedFill);
        container.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        container.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(enabled ? pressedTextColor : textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline sits at the vertical center plus textOffsetY. Example: key y 300, height
        // 100, offset 7 gives a baseline of 357.
        int baseline = key.y + key.height / 2 + textOffsetY;
        canvas.drawText("\u786e\u5b9a", key.x + key.width / 2 + textOffsetX, baseline, paint);
    }

    private void drawIcon(Keyboard.Key key, Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // Once non-empty bounds are cached, later changes to the key's geometry or to the drawable
        // do not resize the icon.
        if (imageBounds == null || imageBounds.isEmpty()) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();

            if (iconWidth > 0 && iconHeight > 0) {
                w = iconWidth;
                h = iconHeight;
            } else if (iconWidth > 0 && iconHeight <= 0) {
                w = iconWidth;
                h = drawable.getIntrinsicHeight() * w / drawable.getIntrinsicWidth();
            } else if (iconWidth <= 0 && iconHeight > 0) {
                h = iconHeight;
                w = drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
            }

            // keep the icon inside the key, preserving its aspect ratio
            if (w > key.width) {
                // Integer division truncates. Example: a key 20 wide clamps the 48x32 icon to 20
                // by 640 / 48 = 13.
                w = key.width;
                h = drawable.getIntrinsicHeight() * w / drawable.getIntrinsicWidth();
            }
            if (h > key.height) {
                h = key.height;
                w = drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
            }

            int left = key.x + (key.width - w) / 2;
            int top = key.y + (key.height - h) / 2;
            imageBounds = new Rect(left, top, left + w, top + h);
        }

        // A zero-size result is not drawn and is recomputed on the next draw.
        if (imageBounds != null && !imageBounds.isEmpty()) {
            drawable.setBounds(imageBounds);
            drawable.draw(canvas);
        }

    }

    private void fillKey(Keyboard.Key key, Canvas canvas, int fillColor) {
        Drawable container = new ColorDrawable(fillColor);
        container.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        container.draw(canvas);
    }

    /**
     * invalidate redraws the code-13 key in its new colors.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
        invalidate();
    }

    public boolean isKeyboardEnabled() {
        return this.enabled;
    }
}
