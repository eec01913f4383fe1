package com.ixlavex.views.customviews.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.ixlavex.R;

/**
 * A question with two buttons; the listener learns whether the right one was pressed.
 */
public class ConfirmDialog extends CustomDialog {
    private ConfirmDialogListener listener;

    public ConfirmDialog(Activity activity) {
        super(activity, R.layout.dialog_common);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows an icon above the question.
     */
    public void setIcon(int iconRes) {
        ImageView icon = (ImageView) findViewById(R.id.iv_dialog_icon);
        icon.setImageResource(iconRes);
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onButtonClick(boolean confirm) {
        listener.onDialogResult(this, confirm);
    }

    public interface ConfirmDialogListener {
        /**
         * result is true for the right button, false for the left one.
         */
        void onDialogResult(CustomDialog dialog, boolean result);
    }
}
