package com.ixlavex.helpers;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixlavex.R;
import com.ixlavex.views.customviews.KeyBoardNumberView;

/**
 * Drives the in-app number keyboard: digits go into the active field, the delete key removes the
 * last character, and the confirm key, once enabled, asks the screen to submit.
 */
public class KeyBoardController implements KeyboardView.OnKeyboardActionListener {

    public interface KeyBoardCallback {
        void onAutoSubmit();
    }

    private final KeyBoardNumberView keyboardView;
    private final Activity activity;
    private EditText input;
    private KeyBoardCallback callback;

    public KeyBoardController(KeyBoardNumberView keyboardView, Activity activity, EditText input) {
        this.keyboardView = keyboardView;
        this.activity = activity;
        this.input = input;
    }

    /**
     * Keeps the system keyboard away from the field; this keyboard types into it instead.
     */
    public void bindInput(EditText editText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Shows the number keys, with the confirm key disabled.
     */
    public void reset() {
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.keyboard_number));
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        keyboardView.setEnable(false);
    }

    public void setCallback(KeyBoardCallback callback) {
        this.callback = callback;
    }

    /**
     * Makes the field the one the keys type into.
     */
    public void activate(EditText editText) {
        input = editText;
    }

    public void setKeyboardEnabled(boolean enabled) {
        keyboardView.setEnable(enabled);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = input.getText();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) text.delete(text.length() - 1, text.length());
        } else if (primaryCode == 13) {
            if (keyboardView.isKeyboardEnabled() && callback != null) callback.onAutoSubmit();
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            text.append((char) primaryCode);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
