/*
 * Keeps an app-wide Context for static lookup and gives HttpUtil a shared OkHttpClient when the
 * app starts. onCreate stores the context before init runs, and setContext only fills an empty
 * slot, so the first value stored wins.
 */
package com.ixlavex;

import android.content.Context;

import com.ixlavex.http.HttpUtil;

import okhttp3.OkHttpClient;

/**
 * 存储Application对象的引用
 */

public class BaseApplication extends MainApplication {

    static Context _context = null;

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
        init();
    }

    public static void setContext(Context context) {
        if (_context == null) {
            _context = context;
        }
    }

    public static synchronized Context context() {
        return _context;
    }

    private void init() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        HttpUtil.setClient(okHttpClient);
    }
}
