package com.ixlavex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavex.R;
import com.ixlavex.base.MPApplication;

/**
 * Shows a short tip (icon, title, message) in the middle of the screen. It is a toast, so it needs
 * no activity and stays up while the screen that showed it closes or opens the next one.
 */
public class DialogHelper {

    public void showTip(String title, String message, int iconRes) {
        Context context = MPApplication.getContext();
        View view = View.inflate(context, R.layout.toast_tip, null);
        ((ImageView) view.findViewById(R.id.iv_tip_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.tv_tip_title)).setText(title);
        TextView messageView = (TextView) view.findViewById(R.id.tv_tip_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
