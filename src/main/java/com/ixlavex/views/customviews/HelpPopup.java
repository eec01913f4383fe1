/*
 * Builds a bottom-anchored dialog once, in the constructor, and all five of its buttons report to
 * onClick. The help entry opens UseHelpActivity; the three report entries open a feedback activity
 * for a result, carrying the device number, order id and repair type stored by init. init
 * therefore belongs before show, or the reports carry null and 0. setHelpEnabled only hides or
 * shows the help entry.
 */
package com.ixlavex.views.customviews;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.ixlavex.R;
import com.ixlavex.moudles.repair.FeedbackDeviceErrorActivity;
import com.ixlavex.moudles.repair.FeedbackIssueActivity;
import com.ixlavex.moudles.repair.FeedbackUnableOpenLockActivity;
import com.ixlavex.views.activities.UseHelpActivity;
import com.ixlavex.views.customviews.dialog.CustomDialog;

/**
 * The help sheet of a running exercise: the use help, and the reports about the device and the
 * order (a problem, a device fault, a door that won't open).
 */
public class HelpPopup implements View.OnClickListener {

    private final Activity activity;
    private final CustomDialog dialog;
    private final View helpEntry;
    private String deviceNumber;
    private int orderId;
    private int requestCode;
    private int repairType;

    public HelpPopup(Activity activity) {
        this.activity = activity;
        View view = View.inflate(activity, R.layout.popup_help, null);
        helpEntry = view.findViewById(R.id.help_use);
        helpEntry.setOnClickListener(this);
        view.findViewById(R.id.help_report).setOnClickListener(this);
        view.findViewById(R.id.help_device_error).setOnClickListener(this);
        view.findViewById(R.id.help_unable_open).setOnClickListener(this);
        view.findViewById(R.id.help_cancel).setOnClickListener(this);
        // Gravity.BOTTOM anchors the sheet to the screen's bottom edge; the builder's defaults
        // leave it cancelable by back and by an outside touch.
        dialog = new CustomDialog.CustomDialogBuilder(activity).setView(view).setGravity(Gravity.BOTTOM).build();
    }

    /**
     * The reports are about this device and order; their result comes back to the activity under
     * requestCode.
     */
    public void init(String deviceNumber, int orderId, int requestCode, int repairType) {
        this.deviceNumber = deviceNumber;
        this.orderId = orderId;
        this.requestCode = requestCode;
        this.repairType = repairType;
    }

    public void setHelpEnabled(boolean enabled) {
        // GONE, not INVISIBLE, so the remaining entries close up over the freed space.
        helpEntry.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Every button closes the sheet first, cancel included, before anything is started.
        dialog.dismiss();
        if (v.getId() == R.id.help_use) {
            activity.startActivity(new Intent(activity, UseHelpActivity.class));
        } else if (v.getId() != R.id.help_cancel) {
            // Any id other than help_use, help_cancel, help_report and help_device_error falls
            // through to the door report, which covers help_unable_open.
            Class<?> report = v.getId() == R.id.help_report ? FeedbackIssueActivity.class
                    : v.getId() == R.id.help_device_error ? FeedbackDeviceErrorActivity.class
                    : FeedbackUnableOpenLockActivity.class;
            Intent intent = new Intent(activity, report);
            intent.putExtra("issue_device_number", deviceNumber);
            intent.putExtra("issue_order_id", orderId);
            intent.putExtra("repair_type", repairType);
            // The feedback screen's result returns to the activity's onActivityResult under the
            // code given to init.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
