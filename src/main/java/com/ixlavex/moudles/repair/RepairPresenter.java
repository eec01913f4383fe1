/*
 * Collects a repair report and sends it. loadRepairTypes stores the category and hands each repair
 * type to the view, selectTag toggles tag ids, onPhotoPicked keeps a photo's path once its
 * thumbnail is saved, and submit checks the device number and the tags, turns every kept photo
 * into base64 and posts it all with the category. The constructor hooks this presenter to a
 * BaseRepairActivity view's photo picker, so picked photos arrive here without the screen passing
 * them on. removePhoto must get the same path string addPhoto gave, since the list matches by
 * equals.
 */
package com.ixlavex.moudles.repair;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixlavex.base.BasePresenter;
import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.RepairAlert;
import com.ixlavex.bean.RepairResult;
import com.ixlavex.bean.RepairTypeBean;
import com.ixlavex.network.ApiClient;
import com.ixlavex.photo.PhotoPicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A repair report: the tags picked among the repair types of its category, the photos, and the
 * device and text the screen gives at submit. A screen without tags (can't open the lock) says so
 * with tagRequired false.
 */
public class RepairPresenter extends BasePresenter<RepairContract.RepairView> implements PhotoPicker.Listener {
    /** Thumbnail size of the photos shown on the screen. */
    private static final int THUMBNAIL_SIDE = 240;
    /**
     * False turns off the check in submit that at least one tag is picked.
     */
    private final boolean tagRequired;
    /**
     * Insertion order is kept, so tags are sent in the order they were first picked.
     */
    private final Set<String> tagIds = new LinkedHashSet<>();
    /**
     * Full-size photo paths in pick order; these, not the thumbnails, are encoded and sent.
     */
    private final List<String> photos = new ArrayList<>();
    /** 17 a device fault, 18 a problem during exercise, 0 a locker that won't open. */
    private int category;

    public RepairPresenter(RepairContract.RepairView view) {
        this(view, true);
    }

    public RepairPresenter(RepairContract.RepairView view, boolean tagRequired) {
        super(view);
        this.tagRequired = tagRequired;
        if (view instanceof BaseRepairActivity) {
            ((BaseRepairActivity) view).photoPicker.setListener(this);
        }
    }

    public void loadRepairTypes(int category) {
        // Stored before the request, so a submit sends the last category asked for even if its
        // types failed to load.
        this.category = category;
        ApiClient.getInstance().getRepairTypes(category, reply((RepairTypeBean response) -> {
            for (RepairTypeBean.DataBean type : response.data) {
                view.addRepairType(type);
            }
        }));
    }

    public void checkRepairAlert(String deviceNumber) {
        if (TextUtils.isEmpty(deviceNumber)) {
            view.showHint("请输入设备编号");
            return;
        }
        ApiClient.getInstance().checkRepairAlert(deviceNumber, reply((RepairAlert response) -> {
            view.onRepairAlert(response.data);
        }));
    }

    public void submit(String deviceNumber, int orderId, String description) {
        if (TextUtils.isEmpty(deviceNumber)) {
            view.showHint("请输入设备编号");
            return;
        }
        if (tagRequired && tagIds.isEmpty()) {
            view.showHint("请选择问题类型");
            return;
        }
        List<String> images = new ArrayList<>();
        // One unreadable photo stops the whole submit: nothing is sent and the user is asked to
        // pick again.
        try {
            for (String photo : photos) {
                images.add(PhotoPicker.toBase64(photo));
            }
        } catch (IOException e) {
            view.showHint("图片读取失败，请重新选择");
            return;
        }
        // The tags go as a new list copied from the set, so taps on tags after this do not change
        // the report being sent.
        Map<String, Object> report = ApiClient.params("deviceNumber", deviceNumber, "orderId", orderId,
                "description", description, "category", category, "tagIds", new ArrayList<>(tagIds), "photos", images);
        ApiClient.getInstance().submitRepair(report, reply((RepairResult response) -> {
            // isend equal to 1 is passed as true; any other value is false.
            view.onFeedbackResult(response.data.message, response.data.isend == 1);
        }));
    }

    public boolean hasPhoto() {
        return !photos.isEmpty();
    }

    public void removePhoto(String fileName) {
        photos.remove(fileName);
    }

    /** Picks the tag with this id, or unpicks it. */
    public void selectTag(String tagId) {
        // remove returns false when the id was absent, so one tap adds it and the next removes it;
        // taps on tags 5, 7, 5 leave only 7.
        if (!tagIds.remove(tagId)) tagIds.add(tagId);
    }

    @Override
    public void onPhotoPicked(String path, int requestCode) {
        // A photo that returns after the view is gone is dropped, not kept.
        if (view == null) return;
        try {
            String thumbnail = PhotoPicker.saveScaled(MPApplication.getContext(), BitmapFactory.decodeFile(path), THUMBNAIL_SIDE);
            // The path is added only after the thumbnail is saved, so a photo that fails is
            // neither kept nor shown.
            photos.add(path);
            view.addPhoto(path, thumbnail);
        } catch (IOException | RuntimeException e) {
            view.showHint("图片读取失败，请重新选择");
        }
    }

    public void cancel() {
        cancel("getRepairTypes", "checkRepairAlert", "submitRepair");
    }

    public void detach() {
        detachView();
    }
}
