package com.ixlavex.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixlavex.moudles.main.MainActivity;

/**
 * Watches the phone's Bluetooth while the home screen is in front: nearby devices are found over
 * Bluetooth, so the listener hears when a scan can start (Bluetooth is on) and each change of the
 * adapter's state (BluetoothAdapter.STATE_*).
 */
public class StatusManager {

    public interface StatusListener {
        void onScanStart();

        void onDeviceStatusChanged(int deviceStatus);
    }

    private final Context context;
    private StatusListener listener;
    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (listener == null) return;
            listener.onDeviceStatusChanged(state);
            if (state == BluetoothAdapter.STATE_ON) listener.onScanStart();
        }
    };

    private StatusManager(Context context) {
        this.context = context;
    }

    /** The home screen's manager; a new home screen gets its own. */
    public static StatusManager getInstance(MainActivity activity) {
        return new StatusManager(activity);
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (started) return;
        started = true;
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && listener != null) listener.onScanStart();
    }

    public void stop() {
        if (!started) return;
        started = false;
        context.unregisterReceiver(receiver);
    }

    public void release() {
        stop();
        listener = null;
    }
}
