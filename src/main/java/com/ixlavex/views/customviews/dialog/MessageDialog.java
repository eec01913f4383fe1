package com.ixlavex.views.customviews.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ixlavex.R;

/**
 * Tells the user something, under an optional title, with one button that closes it.
 */
public class MessageDialog extends CustomDialog {
    private ConfirmDialogListener listener;

    public MessageDialog(Activity activity) {
        super(activity, R.layout.dialog_common);
        setCancelText(null);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the message with length characters from start in the highlight colour.
     */
    public void setHighlightMessage(String message, int start, int length) {
        SpannableString text = new SpannableString(message);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5555")), start, start + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setContentText(text);
    }

    @Override
    protected void onButtonClick(boolean confirm) {
        if (listener != null) {
            listener.onDialogResult(this);
        }
    }

    public interface ConfirmDialogListener {
        /**
         * The button was pressed and the dialog has closed.
         */
        void onDialogResult(CustomDialog dialog);
    }
}
