package com.ixlavex.moudles.repair;

import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.photo.PhotoPicker;
import com.ixlavex.utils.ImageLoader2;
import com.ixlavex.views.customviews.dialog.CustomDialog;
import com.ixlavex.views.customviews.dialog.MessageDialog;

/**
 * A repair report screen: the photo sheet (its buttons reach the subclass's onClick), the photos
 * shown with their delete buttons, the tags, the alert asked before a report that ends the
 * exercise (its agree box reaches onCheckedChanged, its confirm button onAgreeClick), and the
 * result dialog (its button reaches onDialogResult).
 */
public abstract class BaseRepairActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, MessageDialog.ConfirmDialogListener {
    /** Its photos go to the screen's RepairPresenter. */
    final PhotoPicker photoPicker = new PhotoPicker();
    protected MessageDialog tipDialog;
    protected BottomSheetDialog photoDialog;
    protected CustomDialog alertDialog;
    private TextView alertLink;

    /** The user agreed in the alert: the report may go. */
    public abstract void onAgreeClick();

    public abstract void onTagSelected(String tagId, int position);

    protected void pickPhoto(boolean camera) {
        if (camera) {
            photoPicker.openCamera(this, 2);
        } else {
            photoPicker.openAlbum(this, 1);
        }
    }

    protected void showPhotoDialog() {
        if (photoDialog == null) {
            View view = View.inflate(this, R.layout.dialog_pick_photo, null);
            view.findViewById(R.id.dialog_camera).setOnClickListener(this);
            view.findViewById(R.id.dialog_album).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            photoDialog = new BottomSheetDialog(this);
            photoDialog.setContentView(view);
        }
        photoDialog.show();
    }

    /** The photo's thumbnail with its delete button, both tagged with the photo's path. */
    protected View createPhotoView(String picPath, String smallPicPath) {
        View view = View.inflate(this, R.layout.item_repair_photo, null);
        view.setTag(picPath);
        ImageLoader2.load(smallPicPath, (ImageView) view.findViewById(R.id.photo_img));
        View delete = view.findViewById(R.id.photo_delete_img);
        delete.setTag(picPath);
        delete.setOnClickListener(this);
        return view;
    }

    protected void removePhotoView(LinearLayout layout, String fileName) {
        View view = layout.findViewWithTag(fileName);
        if (view != null) layout.removeView(view);
    }

    protected void initAlertDialog() {
        if (alertDialog != null) return;
        alertDialog = new CustomDialog(this, R.layout.dialog_repair_alert) {
            @Override
            protected void onButtonClick(boolean confirm) {
                if (confirm) onAgreeClick();
            }
        };
        ((CheckBox) alertDialog.findViewById(R.id.alert_agree)).setOnCheckedChangeListener(this);
        alertLink = (TextView) alertDialog.findViewById(R.id.alert_link);
    }

    /** The alert's link text; a tap opens the url, when there is one. */
    protected void setAlertLink(String text, final String url) {
        alertLink.setText(text);
        alertLink.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        alertLink.setOnClickListener(TextUtils.isEmpty(url) ? null : v -> openWebPage(url));
    }

    /** A tap on a tag (tagged with its id) picks it or unpicks it. */
    protected void onTagChecked(View view, RepairPresenter presenter) {
        view.setSelected(!view.isSelected());
        presenter.selectTag(String.valueOf(view.getTag()));
    }

    protected void showResultDialog(String message) {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(this);
            tipDialog.setTitleText(getString(R.string.dialog_repair_title));
            tipDialog.setListener(this);
        }
        tipDialog.setContentText(message);
        tipDialog.show();
    }

    /**
     * The report is done: the screen closes. A report made during exercise (type 13) tells the
     * exercise screen whether it ended the exercise.
     */
    protected void onFeedbackFinished(int repairType, boolean exerciseEnded) {
        if (13 == repairType) {
            Intent data = new Intent();
            data.putExtra("repair_result", exerciseEnded);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
