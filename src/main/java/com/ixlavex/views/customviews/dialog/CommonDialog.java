package com.ixlavex.views.customviews.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;

/**
 * A decision with a title, a message, an optional agreement link and two buttons.
 */
public class CommonDialog extends CustomDialog {
    private DialogListener listener;

    public CommonDialog(Activity activity) {
        super(activity, R.layout.dialog_common);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the agreement's name as a link that opens url in the app's web page.
     */
    public void setAgreement(String name, final String url) {
        TextView agreement = (TextView) findViewById(R.id.tv_dialog_agreement);
        agreement.setText(getContext().getString(R.string.dialog_agreement, name));
        agreement.setVisibility(View.VISIBLE);
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getOwnerActivity()).openWebPage(url);
            }
        });
    }

    @Override
    protected void onButtonClick(boolean confirm) {
        if (confirm) {
            listener.openAppSettings();
            listener.onConvertConfirm();
        } else {
            listener.onPermissionCancelled();
        }
    }
}
