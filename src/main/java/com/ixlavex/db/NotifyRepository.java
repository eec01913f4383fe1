/*
 * Reads and writes Notify records in the application's Realm. Both reads use one query that keeps
 * only the given phone number's records and sorts them by createTime, newest first, so the first
 * result is the newest. Each write runs in its own transaction.
 */
package com.ixlavex.db;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.Notify;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

/**
 * The push notifications stored on the device, per phone number, newest first.
 */
public class NotifyRepository {
    private static final NotifyRepository INSTANCE = new NotifyRepository();

    public static NotifyRepository getInstance() {
        return INSTANCE;
    }

    private static Realm realm() {
        return MPApplication.getContext().getRealmInstance();
    }

    /**
     * Null when the phone number has no stored notification, as Realm's findFirst gives for an
     * empty result.
     */
    public Notify getLatestNotify(String phoneNum) {
        return query(phoneNum).findFirst();
    }

    public List<Notify> getNotifies(String phoneNum) {
        return query(phoneNum).findAll();
    }

    private static RealmQuery<Notify> query(String phoneNum) {
        return realm().where(Notify.class).equalTo("phoneNum", phoneNum).sort("createTime", Sort.DESCENDING);
    }

    public void saveNotify(final Notify notify) {
        realm().executeTransaction(realm -> realm.copyToRealm(notify));
    }

    /** Marks the notifications as read. */
    public void checkAll(final List<Notify> notifies) {
        // Fields of objects read from Realm change only inside a write transaction, so all of them
        // are marked in this one.
        realm().executeTransaction(realm -> {
            for (Notify notify : notifies) {
                notify.realmSet$isChecked(true);
            }
        });
    }
}
