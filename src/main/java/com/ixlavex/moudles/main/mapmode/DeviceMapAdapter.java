/*
 * Binds each device row of the map's list: its texts, a selected state, an action button whose
 * label and enabled state follow categoryFlag, and a countdown that shows only for status 2 while
 * startTime is still ahead. Each started countdown is kept in a set, so pause can cancel them all
 * and release can free them. resume clears the pause flag and rebinds every row, which starts the
 * countdowns again from the current time. Rows and buttons carry their position as tag for the
 * shared click listeners.
 */
package com.ixlavex.moudles.main.mapmode;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.views.adapters.ListAdapter;
import com.ixlavex.views.customviews.TimeText;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices beside the map: name, state, address, distance, price and the action button (open or
 * book). A booked device counts down to the end of its booking. Rows and buttons carry their
 * position as tag.
 */
public class DeviceMapAdapter extends ListAdapter<DeviceInfo2> {

    /**
     * Every countdown view started, kept so pause and release reach them after their rows are
     * rebound; a recycled view is held only once.
     */
    private final Set<TimeText> countdowns = new HashSet<>();
    private View.OnClickListener itemClickListener;
    private View.OnClickListener tagClickListener;
    private TimeText.OnFinishListener finishListener;
    /**
     * Starts at 0, so the first row shows as selected until another position is set.
     */
    private int selectedPosition;
    private boolean paused;

    public DeviceMapAdapter(List<DeviceInfo2> devices) {
        super(devices, R.layout.item_map_device);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Clicks on a row's action button.
     */
    public void setOnTagClickListener(View.OnClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnFinishListener(TimeText.OnFinishListener listener) {
        finishListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void bind(View row, DeviceInfo2 device, int position) {
        row.setTag(position);
        row.setOnClickListener(itemClickListener);
        row.setSelected(position == selectedPosition);
        ((TextView) row.findViewById(R.id.device_name)).setText(device.name);
        ((TextView) row.findViewById(R.id.device_status)).setText(device.statusSpan);
        ((TextView) row.findViewById(R.id.device_address)).setText(device.leftSpan == null ? device.districtAddress : TextUtils.join(" ", device.leftSpan));
        ((TextView) row.findViewById(R.id.device_distance)).setText(device.rightSpan == null ? "" : TextUtils.join(" ", device.rightSpan));
        ((TextView) row.findViewById(R.id.device_price)).setText(device.pricing);
        TextView button = row.findViewById(R.id.item_btn);
        button.setTag(position);
        button.setOnClickListener(tagClickListener);
        // categoryFlag 2 labels the button for booking and any other value for opening; 0 also
        // disables it.
        button.setText(device.categoryFlag == 2 ? R.string.main_device_book : R.string.main_device_open);
        button.setEnabled(device.categoryFlag != 0);
        TimeText countdown = row.findViewById(R.id.device_countdown);
        // A recycled row may still run the countdown of the device it showed before, so it is
        // cancelled before any new one starts.
        countdown.cancelCountdown();
        // Milliseconds until startTime: a startTime 90000 ms ahead gives left 90000 and a
        // 90-second countdown; a past startTime gives left at or below 0 and no countdown.
        long left = device.startTime - System.currentTimeMillis();
        // While paused no countdown starts, and the view is hidden until resume rebinds the row.
        if (device.status == 2 && left > 0 && !paused) {
            countdown.setVisibility(View.VISIBLE);
            countdown.setTimeChangeListenerForList(finishListener);
            countdown.startCountdown(left);
            countdowns.add(countdown);
        } else {
            countdown.setVisibility(View.GONE);
        }
    }

    public void pause() {
        paused = true;
        for (TimeText countdown : countdowns) countdown.cancelCountdown();
    }

    /**
     * Binds the rows again, which restarts their countdowns.
     */
    public void resume() {
        paused = false;
        notifyDataSetChanged();
    }

    public void release() {
        // Countdowns are cancelled before each view is released, then the set is emptied.
        pause();
        for (TimeText countdown : countdowns) countdown.release();
        countdowns.clear();
    }
}
