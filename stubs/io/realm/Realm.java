// Stand-in for io.realm.Realm (Realm's native library, librealm-jni.so, does not run on a JVM;
// see README): an in-memory object store per configuration name, kept for the process. Objects
// are stored as they are given; queries compare the model classes' public fields.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmObject>>> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    private final Map<Class<?>, List<RealmObject>> store;

    /** Runs inside executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        Map<Class<?>, List<RealmObject>> existing = stores.get(configuration.name);
        if (existing == null) {
            existing = new HashMap<>();
            stores.put(configuration.name, existing);
        }
        store = existing;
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

    /**
     * This stub always returns false and has no close, unlike the real Realm, which reports true
     * once the instance is closed.
     */
    public boolean isClosed() {
        return false;
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /** Stores the object; it is the one later queries return. */
    public <E extends RealmObject> E copyToRealm(E object) {
        // The stub stores and returns the argument itself and needs no transaction, whereas the
        // real Realm throws outside a write transaction and returns a managed copy.
        synchronized (store) {
            objects(object.getClass()).add(object);
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        synchronized (store) {
            return new RealmQuery<>(new ArrayList<>((List<E>) (List<?>) objects(clazz)));
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            objects(clazz).clear();
        }
    }

    private List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.put(clazz, list);
        }
        return list;
    }
}
