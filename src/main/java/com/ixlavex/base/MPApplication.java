/*
 * Starts the app's third-party services and local storage when the process starts, and keeps
 * process-wide values in static members. onCreate stores the static self reference, picks a base
 * storage path, installs the indexed EventBus, starts JPush, registers the WeChat API, configures
 * Realm, starts Tencent statistics with a page map, installs the Weibo SDK and records the screen
 * size. A static map tracks activities by string key so that clearActivity can finish them
 * together. Static fields hold null, empty or default values until onCreate runs.
 */
package com.ixlavex.base;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.ArrayMap;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.ixlavex.EventBusSubscriberIndex;
import com.ixlavex.R;
import com.ixlavex.db.RealmMigration;
import com.ixlavex.bean.WXLoginResultBean;
import com.ixlavex.bean.WeiboLoginResultBean;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;

public class MPApplication extends MultiDexApplication {

    public static MPApplication getContext() {
        return mContext;
    }

    private static MPApplication mContext;

    public static WXLoginResultBean wxLoginBean;
    public static WeiboLoginResultBean weiboLoginBean;
    public static WeiboLoginResultBean aliLoginBean;
    public static String methodFlag;
    public static String methodFlag1;

    /**
     * Set only in onCreate, so it keeps the pixel width of the orientation the process started in.
     */
    public static int screenWidth;

    public static int screenHeight;
    public static String BASE_URL = "";

    public static boolean isRemoveActivity = true;

    public static boolean canUnpaidDialog = true;

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    private static IWXAPI wxapi;
    /**
     * Putting an existing key replaces the entry, so the earlier activity is no longer tracked and
     * clearActivity will not finish it.
     */
    private static ArrayMap<String, Activity> activities = new ArrayMap<>();

    public static void addActivity(String flag, Activity activity){
        isRemoveActivity = true;
        activities.put(flag, activity);
    }

    public static void removeActivity(String flag){
        activities.remove(flag);
    }

    public static void clearActivity(){
        isRemoveActivity = false;
        for (int i = 0; i < activities.size(); i++) {
            activities.valueAt(i).finish();
        }
        activities.clear();
    }

    private Realm realm;

    /**
     * Fetches a fresh instance from Realm.getDefaultInstance() when none is cached or the cached one
     * is closed; otherwise returns the cached one.
     */
    public Realm getRealmInstance() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }

        return realm;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, since initRealm passes mContext to Realm.init.
        mContext = this;
        // EventBus must be installed before anything calls EventBus.getDefault(), and Realm must
        // be configured before getRealmInstance is used.
        initBaseUrl();
        initEventBus();
        initJPush();
        initWx();
        initRealm();
        initMTA();
        initWB();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Uses the app's external files directory, which is null when external storage is unavailable,
     * and otherwise the cache directory; if both are null, BASE_URL stays empty. The trailing
     * separator lets callers append file names, e.g. "/x/cache" becomes "/x/cache/".
     */
    private void initBaseUrl(){
        File files = getExternalFilesDir(null);
        if(files != null){
            BASE_URL = files.getAbsolutePath() + File.separator;
        }else{
            File cacheFile = getCacheDir();
            if(cacheFile != null){
                BASE_URL = cacheFile.getAbsolutePath() + File.separator;
            }
        }
    }

    private void initWB() {
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""));
    }

    public static ArrayMap<String, String> mtaMap;

    private void initMTA() {
        com.tencent.mta.track.StatisticsDataAPI.instance(this);
        StatConfig.setDebugEnable(false);
        StatService.registerActivityLifecycleCallbacks(this);

        mtaMap = new ArrayMap<>();
        String[] pages = getResources().getStringArray(R.array.pages);
        String[] strs;
        // 每一项形如 key#value
        for (String page : pages) {
            // Each entry must contain '#'. An entry without it gives a one-element array, and
            // strs[1] then throws during startup. A repeated key keeps its last value.
            strs = page.split("#");
            mtaMap.put(strs[0], strs[1]);
        }
    }

    private void initEventBus() {
        // installDefaultEventBus throws if a default bus already exists. The index spares EventBus
        // from finding subscriber methods by reflection.
        org.greenrobot.eventbus.EventBus.builder().addIndex(new EventBusSubscriberIndex()).installDefaultEventBus();
    }
    private void initWx() {
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
    }
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    private void initRealm() {
        Realm.init(mContext);
        // Realm runs the migration when it opens an existing file whose schema version is lower
        // than this one.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .name("appdata.realm")
                .schemaVersion(3L)
                .migration(new RealmMigration())
                .build());
    }

}
