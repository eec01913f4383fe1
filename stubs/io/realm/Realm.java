// Stand-in for io.realm.Realm (Realm's native library, librealm-jni.so, does not run on a JVM;
// see README): an in-memory object store per configuration name, kept for the process.
package io.realm;

import android.content.Context;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first");
        }
        return new Realm(defaultConfiguration);
    }

    public boolean isClosed() {
        return closed;
    }
}
