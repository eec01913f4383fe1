/*
 * Shows an update offer in a ConfirmDialog and, on confirm, opens the version's filePath with an
 * ACTION_VIEW intent. showUpdate stores the version and the force flag, which onDialogResult and
 * onDownloadFailed reuse. A forced offer gets a null cancel text and is not cancelable, and it is
 * shown again after the user confirms and after a reported download failure. Progress reports
 * replace the dialog's text.
 */
package com.ixlavex.moudles.main;

import android.content.Intent;
import android.net.Uri;

import com.ixlavex.R;
import com.ixlavex.bean.AppVersion;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.dialog.ConfirmDialog;
import com.ixlavex.views.customviews.dialog.CustomDialog;

/**
 * Offers a newer version of the app; its package is downloaded by the system from the version's
 * address. A forced update cannot be put off: the offer stays until the user updates.
 */
class UpdateManager implements ConfirmDialog.ConfirmDialogListener {

    private final MainActivity activity;
    private AppVersion.DataBean version;
    private boolean force;
    /**
     * Null until the first showUpdate, so progress reports before then are dropped.
     */
    private ConfirmDialog dialog;

    UpdateManager(MainActivity activity) {
        this.activity = activity;
    }

    void showUpdate(AppVersion.DataBean version, boolean force) {
        this.version = version;
        this.force = force;
        dialog = new ConfirmDialog(activity);
        dialog.setTitleText(activity.getString(R.string.main_update_title, version.versioncode));
        dialog.setContentText(version.description);
        dialog.setCancelText(force ? null : activity.getString(R.string.main_update_later));
        dialog.setConfirmText(activity.getString(R.string.main_update_now));
        dialog.setCancelable(!force);
        dialog.setListener(this);
        dialog.show();
    }

    @Override
    public void onDialogResult(CustomDialog dialog, boolean update) {
        if (!update) return;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.filePath)));
        // A forced update builds the same offer again, so it is back in front of the user after
        // the intent is sent.
        if (force) showUpdate(version, true);
    }

    void onDownloadProgress(int bytesRead, int contentLength, int permil) {
        // permil counts thousandths, so dividing by 10f gives a percentage: 437 becomes 43.7.
        if (dialog != null) dialog.setContentText(activity.getString(R.string.main_update_progress, permil / 10f));
    }

    void onDownloadFailed(String errorMessage, boolean force) {
        ToastUtils.show(errorMessage);
        // version is null if no offer was shown yet, so there is nothing to show again.
        if (force && version != null) showUpdate(version, true);
    }
}
