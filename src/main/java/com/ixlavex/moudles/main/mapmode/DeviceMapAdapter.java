package com.ixlavex.moudles.main.mapmode;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.bean.DeviceInfo2;
import com.ixlavex.views.customviews.TimeText;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices beside the map: name, state, address, distance, price and the action button (open or
 * book). A booked device counts down to the end of its booking. Rows and buttons carry their
 * position as tag.
 */
public class DeviceMapAdapter extends RecyclerView.Adapter<DeviceMapAdapter.Holder> {

    private final List<DeviceInfo2> devices;
    private final Set<TimeText> countdowns = new HashSet<>();
    private View.OnClickListener itemClickListener;
    private View.OnClickListener tagClickListener;
    private TimeText.OnFinishListener finishListener;
    private int selectedPosition;
    private boolean paused;

    public DeviceMapAdapter(List<DeviceInfo2> devices) {
        this.devices = devices;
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
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DeviceInfo2 device = devices.get(position);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setSelected(position == selectedPosition);
        holder.name.setText(device.name);
        holder.status.setText(device.statusSpan);
        holder.address.setText(device.leftSpan == null ? device.districtAddress : TextUtils.join(" ", device.leftSpan));
        holder.distance.setText(device.rightSpan == null ? "" : TextUtils.join(" ", device.rightSpan));
        holder.price.setText(device.pricing);
        holder.button.setTag(position);
        holder.button.setOnClickListener(tagClickListener);
        holder.button.setText(device.categoryFlag == 2 ? "预约" : "开门");
        holder.button.setEnabled(device.categoryFlag != 0);
        holder.countdown.cancelCountdown();
        long left = device.startTime - System.currentTimeMillis();
        if (device.status == 2 && left > 0 && !paused) {
            holder.countdown.setVisibility(View.VISIBLE);
            holder.countdown.setTimeChangeListenerForList(finishListener);
            holder.countdown.startCountdown(left);
            countdowns.add(holder.countdown);
        } else {
            holder.countdown.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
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
        pause();
        for (TimeText countdown : countdowns) countdown.release();
        countdowns.clear();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, status, address, distance, price, button;
        final TimeText countdown;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.device_name);
            status = (TextView) view.findViewById(R.id.device_status);
            address = (TextView) view.findViewById(R.id.device_address);
            distance = (TextView) view.findViewById(R.id.device_distance);
            price = (TextView) view.findViewById(R.id.device_price);
            button = (TextView) view.findViewById(R.id.item_btn);
            countdown = (TimeText) view.findViewById(R.id.device_countdown);
        }
    }
}
