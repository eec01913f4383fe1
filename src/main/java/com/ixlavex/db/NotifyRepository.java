package com.ixlavex.db;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.Notify;

import java.util.List;

import io.realm.Realm;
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

    public Notify getLatestNotify(String phoneNum) {
        return realm().where(Notify.class).equalTo("phoneNum", phoneNum).sort("createTime", Sort.DESCENDING).findFirst();
    }

    public List<Notify> getNotifies(String phoneNum) {
        return realm().where(Notify.class).equalTo("phoneNum", phoneNum).sort("createTime", Sort.DESCENDING).findAll();
    }

    public void saveNotify(final Notify notify) {
        realm().executeTransaction(realm -> realm.copyToRealm(notify));
    }

    /** Marks the phone's notifications as read. */
    public void checkAll(String phoneNum) {
        final List<Notify> notifies = getNotifies(phoneNum);
        realm().executeTransaction(realm -> {
            for (Notify notify : notifies) {
                notify.realmSet$isChecked(true);
            }
        });
    }
}
