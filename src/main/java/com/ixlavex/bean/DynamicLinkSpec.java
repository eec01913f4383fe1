/*
 * Realm-stored banner or prompt definition: content (title, description, picture, target links),
 * display rules (show flag, eject count, closability), an activity window and bookkeeping times.
 * MainBanner and MsgBanners carry it as their data. Each field has a matching realmGet$/realmSet$
 * pair from the proxy interface, so a managed instance works through the proxy while an unmanaged
 * one uses these fields directly.
 */
package com.ixlavex.bean;

import io.realm.RealmObject;
import io.realm.com_ixlavex_bean_DynamicLinkSpecRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class DynamicLinkSpec extends RealmObject implements com_ixlavex_bean_DynamicLinkSpecRealmProxyInterface {

    /**
     * 提示语ID
     */
    public int id;
    public String title;
    public String description;
    /**
     * 图片URL
     */
    public String picUrl;
    /**
     * 广告类型  1.指定url广告 2.文字信息 3.h5链接 4. 轮播图
     */
    public int advertisingType;
    /**
     * 要访问的路径
     */
    public String target;
    /**
     * 0 显示 1 不显示
     */
    public int isShow;
    /**
     * 逻辑状态  0 正常 1逻辑删除
     */
    public int logicState;
    /**
     * 活动起始时间
     */
    public String startTime;
    /**
     * 活动结束时间
     */
    public String endTime;
    /**
     * 活动状态 0预热 1上线
     */
    public int activityState;
    /**
     * 弹出次数 0 不弹 -1 不限次数
     */
    public int ejectNum;
    /**
     * 是否可关闭 0 不可 1 可
     */
    public int isEject;
    /**
     * 创建时间
     */
    public long createTime;
    /**
     * 最后更新时间
     */
    public long lastUpdateTime;
    /**
     * 数据来源
     */
    public int lastUpdateBy;

    /**
     * citycode and targetNew have no checks or logic here; like the other fields they only pass
     * through their accessors.
     */
    public String citycode;

    public String targetNew;

    /**
     * The instanceof test is false for a plain new instance, so only a Realm-created proxy gets
     * its object context injected before use.
     */
    public DynamicLinkSpec() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter and setter below only reads or writes its field; a managed proxy subclass
     * overrides them to use the stored row instead, so edits to one pair should keep the field and
     * its accessor names aligned.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$picUrl() {
        return picUrl;
    }

    @Override
    public void realmSet$picUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public int realmGet$advertisingType() {
        return advertisingType;
    }

    @Override
    public void realmSet$advertisingType(int advertisingType) {
        this.advertisingType = advertisingType;
    }

    @Override
    public String realmGet$target() {
        return target;
    }

    @Override
    public void realmSet$target(String target) {
        this.target = target;
    }

    /**
     * isShow uses 0 for shown and 1 for hidden, so a test like isShow == 1 selects the hidden
     * records.
     */
    @Override
    public int realmGet$isShow() {
        return isShow;
    }

    @Override
    public void realmSet$isShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * A logicState of 1 marks a soft-deleted record that stays stored, so readers have to filter
     * on it rather than expect the row to be gone.
     */
    @Override
    public int realmGet$logicState() {
        return logicState;
    }

    @Override
    public void realmSet$logicState(int logicState) {
        this.logicState = logicState;
    }

    /**
     * startTime and endTime are raw Strings, unlike the long createTime and lastUpdateTime, so
     * checking the activity window means parsing these two first.
     */
    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String realmGet$endTime() {
        return endTime;
    }

    @Override
    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public int realmGet$activityState() {
        return activityState;
    }

    @Override
    public void realmSet$activityState(int activityState) {
        this.activityState = activityState;
    }

    /**
     * ejectNum mixes a count with flags: 0 means never pop and -1 means unlimited, so a check such
     * as shownCount < ejectNum is false for every count when ejectNum is -1 and needs the -1 case
     * handled first.
     */
    @Override
    public int realmGet$ejectNum() {
        return ejectNum;
    }

    @Override
    public void realmSet$ejectNum(int ejectNum) {
        this.ejectNum = ejectNum;
    }

    @Override
    public int realmGet$isEject() {
        return isEject;
    }

    @Override
    public void realmSet$isEject(int isEject) {
        this.isEject = isEject;
    }

    @Override
    public long realmGet$createTime() {
        return createTime;
    }

    @Override
    public void realmSet$createTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public long realmGet$lastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public void realmSet$lastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public int realmGet$lastUpdateBy() {
        return lastUpdateBy;
    }

    @Override
    public void realmSet$lastUpdateBy(int lastUpdateBy) {
        this.lastUpdateBy = lastUpdateBy;
    }

    @Override
    public String realmGet$citycode() {
        return citycode;
    }

    @Override
    public void realmSet$citycode(String citycode) {
        this.citycode = citycode;
    }

    @Override
    public String realmGet$targetNew() {
        return targetNew;
    }

    @Override
    public void realmSet$targetNew(String targetNew) {
        this.targetNew = targetNew;
    }
}
