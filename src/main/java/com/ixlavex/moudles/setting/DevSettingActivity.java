/*
 * Lets a developer override test settings that are stored in AppConfig under "dev_*" keys. Picking
 * a city preset writes its coordinates and code. Picking a server preset writes the API address,
 * host and selection key. The h5 group stores an https flag. The two buttons save typed
 * coordinates or a typed API address. initData checks the radio buttons that match the stored
 * values. The listeners are already attached at that point, so each restored selection fires
 * onCheckedChanged and writes its preset again.
 */
package com.ixlavex.moudles.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ixlavex.R;
import com.ixlavex.base.BaseActivity;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.ToastUtils;
import com.ixlavex.views.customviews.TextViewTypeFace;

/**
 * Developer page that stores test coordinates, the API address and the h5 https/http choice in
 * AppConfig. Each radio change is saved as soon as it is made.
 */
public class DevSettingActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Each group is restored in initData and saved through onCheckedChanged.
     */
    private RadioGroup cityGroup, ipGroup,h5Group;

    private EditText latEt, lngEt, ipEt;

    /**
     * These strings are stored under "dev_selected_city" and matched back to radio ids in
     * restoreCityGroup. Changing one orphans any value already saved with it.
     */
    private final String cityBjKey = "city_bj";
    private final String cityShKey = "city_sh";
    private final String cityTjKey = "city_tj";
    private final String citySzKey = "city_sz";
    private final String cityHzKey = "city_hz";

    /**
     * These strings are stored under "dev_selected_ip" and matched back in restoreIpGroup. They
     * must stay the same as the ones applyIpSelection writes.
     */
    private final String ipTestKey = "ip_test";
    private final String ipReleaseKey = "ip_release";
    private final String ipReleaseIpKey = "ip_release_ip";
    private final String ipSjKey = "ip_sj";
    private final String ipWmKey = "ip_wm";
    private final String ipJwKey = "ip_jw";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        TextViewTypeFace title = findViewById(R.id.title);
        title.setText("开发配置");

        h5Group = (RadioGroup) findViewById(R.id.h5_group);
        // The listener is attached before initData calls check(). Restoring a group therefore
        // saves that group's values again.
        h5Group.setOnCheckedChangeListener(this);

        // 坐标设置
        cityGroup = (RadioGroup) findViewById(R.id.city_group);
        cityGroup.setOnCheckedChangeListener(this);
        latEt = (EditText) findViewById(R.id.lat_et);
        lngEt = (EditText) findViewById(R.id.lng_et);
        findViewById(R.id.btn1).setOnClickListener(this);

        // 访问IP地址

        ipGroup = (RadioGroup) findViewById(R.id.ip_group);
        ipGroup.setOnCheckedChangeListener(this);

        ipEt = (EditText) findViewById(R.id.ip_et);
        findViewById(R.id.btn2).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each restore calls check(), and check() saves the preset again. Running the restores in
        // another order changes nothing, because every group writes its own keys.
        restoreCityGroup();
        restoreIpGroup();
        restoreH5Group();
    }

    // 选中h5的保存
    private void restoreH5Group() {
        // The default is true. With nothing stored, https is checked, and the listener then saves
        // true.
        int checkId = AppConfig.getInstance().getBoolean("dev_h5", true) ? R.id.h5_https : R.id.h5_http;
        h5Group.check(checkId);
    }

    private void restoreIpGroup() {
        String selectedIp = AppConfig.getInstance().getString("dev_selected_ip", "");
        // An empty key means nothing was chosen, or that custom values were saved. The group stays
        // unchecked so that no preset overwrites them.
        if (TextUtils.isEmpty(selectedIp)) {
            return;
        }
        // An unknown stored key falls back to ip_test, and that preset is then saved over the
        // stored values.
        int checkedId = R.id.ip_test;
        switch (selectedIp) {
            case ipTestKey:
                checkedId = R.id.ip_test;
                break;
            case ipReleaseKey:
                checkedId = R.id.ip_release;
                break;
            case ipSjKey:
                checkedId = R.id.ip_sj;
                break;
            case ipWmKey:
                checkedId = R.id.ip_wm;
                break;
            case ipJwKey:
                checkedId = R.id.ip_jw;
                break;
            case ipReleaseIpKey:
                checkedId = R.id.ip_release_ip;
                break;
        }
        ipGroup.check(checkedId);
    }

    private void restoreCityGroup() {
        String selectedCity = AppConfig.getInstance().getString("dev_selected_city", "");
        if (TextUtils.isEmpty(selectedCity)) {
            return;
        }
        // An unknown stored key falls back to city_bj, and the check() call then saves its preset.
        int checkId = R.id.city_bj;
        switch (selectedCity) {
            case cityBjKey:
                checkId = R.id.city_bj;
                break;
            case cityShKey:
                checkId = R.id.city_sh;
                break;
            case cityTjKey:
                checkId = R.id.city_tj;
                break;
            case citySzKey:
                checkId = R.id.city_sz;
                break;
            case cityHzKey:
                checkId = R.id.city_hz;
                break;
        }
        cityGroup.check(checkId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                saveCoordinates();
                break;
            case R.id.btn2:
                saveCustomIp();
                break;
            default:
                finish();
        }
    }

    /**
     * 保存ip
     */
    private void saveCustomIp() {
        // Only emptiness is rejected after trimming. The text is saved as typed.
        String ip = ipEt.getText().toString().trim();
        if (TextUtils.isEmpty(ip)) {
            ToastUtils.show("请输入正确IP");
            return;
        }
        // Only dev_ip is written; dev_host and dev_selected_ip stay as they were. If a server
        // preset is still stored, the next restore applies it again and replaces this value.
        AppConfig.getInstance().putString("dev_ip", ip);
    }

    /**
     * 保存坐标
     */
    private void saveCoordinates() {
        String lat = latEt.getText().toString().trim();
        String lng = lngEt.getText().toString().trim();
        // Both fields are required, and a single missing value saves nothing.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            ToastUtils.show("请输入坐标");
            return;
        }
        // An empty city key and code mark these as custom coordinates. restoreCityGroup then
        // returns early instead of applying a preset over them.
        saveDevConfig(lat, lng, "", "");
    }

    /**
     * All four keys are always written together, so the coordinates, selection and code never come
     * from different choices.
     */
    private void saveDevConfig(String lat, String lng, String selectedCity, String cityCode) {
        AppConfig.getInstance().putString("dev_lat", lat);
        AppConfig.getInstance().putString("dev_lng", lng);
        AppConfig.getInstance().putString("dev_selected_city", selectedCity);
        AppConfig.getInstance().putString("dev_city_code", cityCode);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each group has its own id, so at most one of these branches runs.
        int groupId = group.getId();
        if (groupId == R.id.city_group) {
            applyCitySelection(checkedId);
        }
        if (groupId == R.id.ip_group) {
            applyIpSelection(checkedId);
        }
        if(groupId == R.id.h5_group){
            saveH5Mode(checkedId);
        }
    }

    private void saveH5Mode(int checkedId) {
        // Any id other than the two known ones keeps the default and stores true.
        boolean isHttps = true;
        switch (checkedId) {
            case R.id.h5_https:
                isHttps = true;
                break;
            case R.id.h5_http:
                isHttps = false;
                break;
        }
        AppConfig.getInstance().putBoolean("dev_h5", isHttps);
    }

    private void applyIpSelection(int checkedId) {
        // An id that matches no case, such as -1 after a group is cleared, stores empty strings
        // under all three keys.
        String ip = "";
        String host = "";
        String selectedIp = "";
        switch (checkedId) {
            case R.id.ip_test:
                ip = "http://203.0.113.20:8083/app-controller/api/";
                host = "http://203.0.113.20:8083/";
                selectedIp = ipTestKey;
                break;
            case R.id.ip_release:
                ip = "https://app.backend.example/app-controller/api/";
                host = "https://app.backend.example/";
                selectedIp = ipReleaseKey;
                break;
            case R.id.ip_release_ip:
                ip = "http://203.0.113.10:88/app-controller/api/";
                host = "http://203.0.113.10:88/";
                selectedIp = ipReleaseIpKey;
                break;
            case R.id.ip_sj:
                ip = "http://192.168.1.86:8083/api/";
                host = "http://192.168.1.86:8083/";
                selectedIp = ipSjKey;
                break;
            case R.id.ip_wm:
                ip = "http://192.168.1.144:8083/api/";
                host = "http://192.168.1.144:8083/";
                selectedIp = ipWmKey;
                break;
            case R.id.ip_jw:
                ip = "http://192.168.1.58:8083/api/";
                host = "http://192.168.1.58:8083/";
                selectedIp = ipJwKey;
                break;
        }
        // The address ends in the API path, and the host is the root before it. Both come from the
        // same case, so they always match.
        AppConfig.getInstance().putString("dev_ip", ip);
        AppConfig.getInstance().putString("dev_host", host);
        AppConfig.getInstance().putString("dev_selected_ip", selectedIp);
    }

    private void applyCitySelection(int checkedId) {
        // An unmatched id saves empty coordinates, an empty selection and an empty code through
        // saveDevConfig.
        String lat = "";
        String lng = "";
        String selectedCity = "";
        String cityCode = "";
        switch (checkedId) {
            case R.id.city_bj:
                lat = "39.913587";
                lng = "116.452157";
                selectedCity = cityBjKey;
                cityCode = "110105";
                break;
            case R.id.city_sh:
                lat = "31.262621";
                lng = "121.46111";
                selectedCity = cityShKey;
                cityCode = "310106";
                break;
            case R.id.city_tj:
                lat = "39.166743";
                lng = "117.158891";
                selectedCity = cityTjKey;
                cityCode = "120106";
                break;
            case R.id.city_sz:
                lat = "22.58091";
                lng = "114.115043";
                selectedCity = citySzKey;
                cityCode = "440303";
                break;
            case R.id.city_hz:
                lat = "30.259866";
                lng = "120.212471";
                selectedCity = cityHzKey;
                cityCode = "330103";
                break;
        }
        saveDevConfig(lat, lng, selectedCity, cityCode);
    }

    @Override
    public void cancelRequest() {
    }
}
