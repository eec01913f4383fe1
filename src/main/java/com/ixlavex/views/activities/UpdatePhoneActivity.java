/*
 * Lets the user change the bound phone number. The user types the new number and a 4-digit SMS
 * code on a custom number keyboard, asks PhonePresenter to send the code, and then submits both.
 * The phone field is reformatted into 3-4-4 groups, so a complete number is 13 characters
 * including two spaces. The confirm button and the keyboard are enabled only when the phone text
 * has 13 characters and the code has 4. Focus changes tell KeyBoardController which field it
 * edits, and the presenter reports loading, countdown and button text back through the PhoneView
 * callbacks.
 */
package com.ixlavex.views.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.contract.PhoneContract;
import com.ixlavex.helpers.KeyBoardController;
import com.ixlavex.presenter.PhonePresenter;
import com.ixlavex.views.customviews.KeyBoardNumberView;
import com.ixlavex.views.customviews.TextViewTypeFace;
import com.ixlavex.views.customviews.TimeText;

public class UpdatePhoneActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, PhoneContract.PhoneView, KeyBoardController.KeyBoardCallback {
	/**
	 * Created in initData, where it is also registered as the SMS timer's time-change listener.
	 */
	private PhonePresenter phonePresenter;
	private EditText phoneInput;
	private PinEntryEditText smsCodeInput;//验证码
	private TimeText smsTimer;//获取验证码按钮
	private TextViewTypeFace verifyHintText;
	private TextViewTypeFace confirmButton;
	private TextViewTypeFace titleText;
	/**
	 * Bound to both inputs in initKeyboard. Its callback is this activity, which submits from
	 * onAutoSubmit.
	 */
	private KeyBoardController keyboard;
	/**
	 * An overlay shown between showLoading and hideLoading while a request is running.
	 */
	private FrameLayout loadingLayout;

	/**
	 * 加载布局
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verify_new_phone);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		titleText = (TextViewTypeFace) findViewById(R.id.title);
		phoneInput = (EditText) findViewById(R.id.phone_num);
		smsCodeInput = (PinEntryEditText) findViewById(R.id.sms_code);
		smsTimer = (TimeText) findViewById(R.id.sms_tv);
		verifyHintText = (TextViewTypeFace) findViewById(R.id.tv_verify_code);
		confirmButton = (TextViewTypeFace) findViewById(R.id.confirm);

		KeyBoardNumberView keyboardLayout = (KeyBoardNumberView) findViewById(R.id.key_board);

		loadingLayout = (FrameLayout) findViewById(R.id.loading);
		keyboard = new KeyBoardController(keyboardLayout,this,phoneInput);

		toolbar.setNavigationOnClickListener(this);
		phoneInput.setOnFocusChangeListener(this);
		smsCodeInput.setOnFocusChangeListener(this);
		smsTimer.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		bindTextWatchers();
	}

	/**
	 * 绑定事件监听
	 */
	private void bindTextWatchers() {
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// 手机号按 3-4-4 分组插入或删除空格
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Trace with digits "123": typing the third digit (count 1, length 3) appends a
				// space, giving "123 ". If a fourth character arrives without a space (count 1,
				// length 4), a space is inserted before it: "1234" becomes "123 4". A deletion
				// that leaves length 4 or 9 means the text ends in a separator, so that space is
				// removed: "123 " becomes "123". Lengths 8 and 9 apply the same rule to the second
				// group.
				StringBuilder str = new StringBuilder(s);
				if (count == 0) {
					if (str.length() == 4 || str.length() == 9) {
						str.deleteCharAt(str.length() - 1);
						// setText fires this watcher again. The nested call sees count equal to
						// the whole new length, which is neither 0 nor 1 here, so it does not
						// reformat a second time.
						phoneInput.setText(str.toString());
						// The caret is put back at the end after the text is replaced, so the user
						// keeps typing at the end of the number.
						phoneInput.setSelection(phoneInput.getText().toString().length());
					}
				} else if (count == 1) {
					if (str.length() == 3 || str.length() == 8) {
						str.append(" ");
						phoneInput.setText(str.toString());
						phoneInput.setSelection(phoneInput.getText().toString().length());
					} else if (str.length() == 4 || str.length() == 9) {
						str.insert(str.length() - 1, " ");
						phoneInput.setText(str.toString());
						phoneInput.setSelection(phoneInput.getText().toString().length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the confirm state after every phone edit, including the nested edits
				// caused by the reformatting above.
				updateConfirmState();
			}
		});
		smsCodeInput.addTextChangedListener(this);
	}

	/**
	 * 初始化Presenter、键盘和标题
	 */
	@Override
	protected void initData() {
		phonePresenter = new PhonePresenter(this);
		smsTimer.setTimeChangeListener(phonePresenter);
		initKeyboard();
		titleText.setText(getString(R.string.change_phone_title));
	}

	@Override
	public void onRequestDone() {
		phonePresenter.cancelRequest();
	}

	/**
	 * 初始化键盘
	 */
	private void initKeyboard() {
		// Both fields are bound before reset, and the callback is set last.
		keyboard.bindInput(phoneInput);
		keyboard.bindInput(smsCodeInput);
		keyboard.reset();
		keyboard.setCallback(this);
	}

	@Override
	public void onAutoSubmit() {
		submit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			submit();
		} else if (id == R.id.sms_tv) {
			// Sends the field text as shown, including the grouping spaces.
			phonePresenter.sendSmsCode(phoneInput.getText().toString());
		} else {
			finish();
		}
	}

	private void submit() {
		// isLoading comes from BaseActivity and is set by showLoading and hideLoading here. While
		// a request runs, both the confirm button and keyboard auto-submit are ignored, which
		// avoids duplicate updates.
		if (!isLoading) {
			phonePresenter.updatePhone(phoneInput.getText().toString(), smsCodeInput.getText().toString());
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		if (id == R.id.phone_num) {
			if (hasFocus) {
				// Points the shared keyboard at whichever field just gained focus. Losing focus
				// changes nothing except the confirm state below.
				keyboard.activate(phoneInput);
			}

		} else if (id == R.id.sms_code) {
			if (hasFocus) {
				keyboard.activate(smsCodeInput);
			}

		}
		updateConfirmState();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The code hint stays visible only while the SMS code field is empty.
		if (s.toString().length() == 0) {
			verifyHintText.setVisibility(View.VISIBLE);
		} else {
			verifyHintText.setVisibility(View.INVISIBLE);
		}
		updateConfirmState();
	}

	private void updateConfirmState() {
		// 13 is 11 digits plus the two spaces the formatter inserts, for example "123 4567 8901".
		// The code needs exactly 4 characters.
		if (smsCodeInput.getText().toString().length() == 4
				&& phoneInput.getText().toString().length() == 13) {
			confirmButton.setClickable(true);
			confirmButton.setBackgroundResource(R.drawable.sel_btn_login);
			keyboard.setKeyboardEnabled(true);
		} else {
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.sel_btn_login_unclick);
			keyboard.setKeyboardEnabled(false);
		}
	}

	@Override
	public void showLoading() {
		isLoading = true;
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		isLoading = false;

	}

	@Override
	public void onSuccess() {
		// Returns result code 8 to the caller before closing.
		setResult(8);
		finish();
	}


	@Override
	public void updateCountdown(long time) {
		// Starts the SMS button countdown from the time the presenter supplies.
		smsTimer.startTimer(time, true);
	}

	@Override
	public void showSmsButtonText(String text) {
		smsTimer.setText(text);
	}

	@Override
	public void resetSmsButton() {
		smsTimer.setText(getString(R.string.readylogin_reget_sms_code));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The presenter is released first, and then any pending request is cancelled.
		phonePresenter.release();
		phonePresenter.cancelRequest();
	}
}
