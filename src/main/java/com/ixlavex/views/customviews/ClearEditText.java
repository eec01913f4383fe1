/*
 * An EditText that shows a clear icon at its right end while it is focused and holds text. Tapping
 * the icon empties the field. It registers itself through super as its own focus, touch and text
 * listener. The public setOnFocusChangeListener and setOnTouchListener only store the caller's
 * listeners, which it calls after its own handling.
 */
package com.ixlavex.views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlavex.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher,View.OnFocusChangeListener,View.OnTouchListener {
	/**
	 * Tinted with the hint text colour in initView. onTouch reads its visibility flag to decide
	 * whether a tap hits it.
	 */
	private Drawable clearIcon;

	private OnFocusChangeListener focusListener;
	private OnTouchListener touchListener;

	public ClearEditText(Context context) {
		super(context);
		initView(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// The caller's listener is only stored, so the internal listener installed in initView
		// stays registered and forwards to this one.
		focusListener = l;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		touchListener = l;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}

		if (null != focusListener) {
			focusListener.onFocusChange(v, hasFocus);
		}
	}

	/**
	 * 点击清除按钮时重置
	 * @param v
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int x = (int) event.getX();
		// Hit test, for example: width 300, right padding 10 and icon width 40 mean any x above
		// 250 counts. The whole gesture is consumed there, and the text is cleared only on
		// ACTION_UP.
		if (clearIcon.isVisible() && (x > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setError(null);
				setText("");
			}
			return true;
		}
		// Touches outside the icon go to the stored listener. If there is none, the result is
		// false.
		return null != touchListener && touchListener.onTouch(v, event);
	}
	/**
	 * 输入字符时，根据内容显示或隐藏清除按钮
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// The icon reacts to typing only while focused, matching onFocusChange, which hides it on
		// blur.
		if (isFocused()) {
			setClearIconVisible(s.length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		// Records the visible state that onTouch reads, then swaps only the right compound
		// drawable and keeps the other three slots.
		clearIcon.setVisible(visible, false);
		final Drawable[] compounds = getCompoundDrawables();
		Drawable right = null;
		if (visible) {
			right = clearIcon;
		}
		setCompoundDrawables(compounds[0], compounds[1], right, compounds[3]);
	}

	private void initView(Context context) {
		setLongClickable(false);
		final Drawable x = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.denglu_bnt_close_n));
		android.support.v4.graphics.drawable.DrawableCompat.setTint(x, getCurrentHintTextColor());
		clearIcon = x;
		// The bounds use the intrinsic height for both sides, so the icon is drawn square.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicHeight(), clearIcon.getIntrinsicHeight());

		setClearIconVisible(false);
		// Going through super installs this view as the real listener. Calling the overridden
		// setters would only store it.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(this);

		// If the field already holds non-blank text at construction, the icon starts visible.
		setClearIconVisible(!"".equals(getText().toString().trim()));
		setSingleLine(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
}
