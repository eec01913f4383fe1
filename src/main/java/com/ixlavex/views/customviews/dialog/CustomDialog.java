package com.ixlavex.views.customviews.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;

/**
 * A dialog around a content view. Screens build one around their own view with
 * CustomDialogBuilder and wire its buttons themselves. The text dialogs (ConfirmDialog,
 * MessageDialog, CommonDialog) share the layout dialog_common: title, content, a left (cancel) and
 * a right (confirm) button; a press on either closes the dialog and reaches onButtonClick.
 */
public class CustomDialog extends BaseDialog implements View.OnClickListener {

    public CustomDialog(Activity activity) {
        super(activity);
    }

    protected CustomDialog(Activity activity, int layoutRes) {
        super(activity);
        setContentView(layoutRes);
        findViewById(R.id.tv_dialog_left).setOnClickListener(this);
        findViewById(R.id.tv_dialog_right).setOnClickListener(this);
    }

    public void setTitleText(String title) {
        showText(R.id.tv_dialog_title, title);
    }

    public void setContentText(CharSequence content) {
        showText(R.id.tv_dialog_content, content);
    }

    /**
     * Null hides the left button.
     */
    public void setCancelText(String text) {
        showText(R.id.tv_dialog_left, text);
    }

    public void setConfirmText(String text) {
        showText(R.id.tv_dialog_right, text);
    }

    private void showText(int viewId, CharSequence text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        onButtonClick(v.getId() == R.id.tv_dialog_right);
    }

    /**
     * Called after a button press has closed the dialog; confirm is true for the right button.
     */
    protected void onButtonClick(boolean confirm) {
    }

    public static class CustomDialogBuilder {
        private final Activity activity;
        private View view;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int gravity = Gravity.CENTER;

        public CustomDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public CustomDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CustomDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setContentView(view);
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it goes first.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.getWindow().setGravity(gravity);
            return dialog;
        }
    }
}
