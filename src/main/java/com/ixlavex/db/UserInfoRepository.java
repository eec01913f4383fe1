/*
 * Reads and edits the single stored profile through the application's Realm. saveUserInfo and
 * clear replace or remove it. Every setter goes through update, which looks up the stored profile
 * inside a write transaction and applies its change there. The wallet and balance parts are
 * created on first write when the profile lacks them.
 */
package com.ixlavex.db;

import com.ixlavex.base.MPApplication;
import com.ixlavex.bean.UserBalanceSpec;
import com.ixlavex.bean.UserInfoData;
import com.ixlavex.bean.UserWalletSpec;

import io.realm.Realm;

/**
 * The logged-in user's profile, kept in Realm: at most one UserInfoData is stored. The setters
 * change the stored profile in place; without one they do nothing.
 */
public class UserInfoRepository {

    private static final UserInfoRepository INSTANCE = new UserInfoRepository();

    public static UserInfoRepository getInstance() {
        return INSTANCE;
    }

    /** The stored profile, or null when nobody is logged in. */
    public UserInfoData getUserInfoData() {
        return realm().where(UserInfoData.class).findFirst();
    }

    /** Replaces the stored profile. */
    public void saveUserInfo(UserInfoData data) {
        // Deleting and copying run in one transaction, so the old profile never stays beside the
        // new one; an exception in copyToRealm cancels the whole transaction and leaves the old
        // profile in place.
        realm().executeTransaction(realm -> {
            realm.delete(UserInfoData.class);
            realm.copyToRealm(data);
        });
    }

    public void clear() {
        realm().executeTransaction(realm -> realm.delete(UserInfoData.class));
    }

    /** expectedClothesCount belongs to orders that lend clothes, which the profile does not keep. */
    public void setOrderState(int state, int expectedClothesCount) {
        update(data -> data.realmSet$orderStatus(state));
    }

    public void setNickname(int userId, String nickname) {
        update(data -> {
            // The nickname changes only when the stored profile belongs to userId; for any other
            // id nothing changes.
            if (data.realmGet$userId() == userId) data.realmSet$nickname(nickname);
        });
    }

    public void setDepositState(int status, int amount) {
        update(data -> {
            UserWalletSpec wallet = wallet(data);
            wallet.realmSet$depositStatus(status);
            wallet.realmSet$depositAmount(amount);
        });
    }

    public void setWalletBalances(int cashBalance, int rechargeBalance, int totalBalance) {
        update(data -> {
            UserWalletSpec wallet = wallet(data);
            // A new UserBalanceSpec set on the stored wallet is copied into Realm, so the next
            // line reads the stored copy back; values written to the new instance itself would not
            // be kept.
            if (wallet.realmGet$userBalanceSpec() == null) wallet.realmSet$userBalanceSpec(new UserBalanceSpec());
            UserBalanceSpec balance = wallet.realmGet$userBalanceSpec();
            balance.realmSet$cashBalance(cashBalance);
            balance.realmSet$rechargeBalance(rechargeBalance);
            balance.realmSet$totalBalance(totalBalance);
        });
    }

    public void setIdCardInfo(int authStatus, String idName, int gender, String birthday) {
        update(data -> {
            data.realmSet$authenticationStatus(authStatus);
            data.realmSet$idName(idName);
            data.realmSet$gender(gender);
            data.realmSet$birthday(birthday);
        });
    }

    public void setAutoPaid(boolean autoPaid) {
        update(data -> data.realmSet$isAutoPaid(autoPaid));
    }

    public void setCouponNum(int couponNum) {
        update(data -> wallet(data).realmSet$couponNumber(couponNum));
    }

    private interface Change {
        void apply(UserInfoData data);
    }

    private void update(Change change) {
        realm().executeTransaction(realm -> {
            // The profile is read through the transaction's own Realm, so the change edits the
            // stored object.
            UserInfoData data = realm.where(UserInfoData.class).findFirst();
            if (data != null) change.apply(data);
        });
    }

    private static Realm realm() {
        return MPApplication.getContext().getRealmInstance();
    }

    private static UserWalletSpec wallet(UserInfoData data) {
        // As with the balance, the created wallet is read back from the profile so that callers
        // write to the stored copy.
        if (data.realmGet$userWalletSpec() == null) data.realmSet$userWalletSpec(new UserWalletSpec());
        return data.realmGet$userWalletSpec();
    }
}
