/*
 * A process-wide singleton over the SharedPreferences file "app_config", opened in private mode
 * from the application context on every call. It offers typed get and put pairs for strings,
 * booleans, ints and longs, and reads return the given default when the key is missing. Writes use
 * apply, so they return before the value reaches disk, yet later reads in the same process already
 * see it.
 */
package com.ixlavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavex.base.MPApplication;

/**
 * The app's settings: one SharedPreferences store that every screen, bean and service reads and
 * writes under shared keys (e.g. "token", "pref_ticket_select_id", "dev_ip").
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up again on each use rather than kept, so MPApplication.getContext must return a
     * context by the time any getter or setter runs.
     */
    private SharedPreferences store() {
        return MPApplication.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return store().getString(key, defValue);
    }

    public void putString(String key, String value) {
        store().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return store().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return store().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        store().edit().putLong(key, value).apply();
    }
}
