/*
 * Handles marker icon zip work on the IntentService worker thread, one queued intent at a time.
 * start() passes a zip path, an expected MD5 and a file name. When the file's computed MD5
 * matches, the previous zip is deleted, the new name and path are stored in AppConfig, and the zip
 * is unpacked. unzip() repeats only the unpack step, using the stored path. Progress is reported
 * through the device_icon_zip_state integer in AppConfig: 3 after a successful unpack, 1 when no
 * path has been stored.
 */
package com.ixlavex.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlavex.base.MPApplication;
import com.ixlavex.config.ApiUrls;
import com.ixlavex.utils.AppConfig;
import com.ixlavex.utils.ZipUtil;

import java.io.File;

/**
 * An {@link IntentService} that verifies and unzips the device marker icon zip
 * on a separate handler thread.
 */
public class HandleMarkerIconService extends IntentService {
    /**
     * The two action values select the branches in onHandleIntent; the three extra keys carry
     * start()'s arguments.
     */
    private static final String ACTION_HANDLE_ICON = "com.ixlavex.services.action.handle.icon";
    private static final String ACTION_UNZIP = "com.ixlavex.services.action.handle.unzip";
    private static final String ICON_PATH = "com.ixlavex.services.extra.icon_path";
    private static final String ZIP_MD5 = "com.ixlavex.services.extra.zip_md5";
    private static final String ZIP_NAME = "com.ixlavex.services.extra.zip_name";

    public HandleMarkerIconService() {
        super("HandleMarkerIconService");
    }

    /**
     * Starts this service to verify and unzip the given icon zip. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void start(String path,String md5,String fileName) {
        MPApplication context = MPApplication.getContext();
        Intent intent = new Intent(context, HandleMarkerIconService.class);
        intent.setAction(ACTION_HANDLE_ICON);
        intent.putExtra(ICON_PATH,path);
        intent.putExtra(ZIP_MD5,md5);
        intent.putExtra(ZIP_NAME,fileName);
        context.startService(intent);
    }

    /**
     * Starts this service to unzip the last verified icon zip again, from its stored path.
     */
    public static void unzip() {
        MPApplication context = MPApplication.getContext();
        context.startService(new Intent(context, HandleMarkerIconService.class).setAction(ACTION_UNZIP));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_HANDLE_ICON.equals(action)) {
                try {
                    final String path = intent.getStringExtra(ICON_PATH);
                    final String md5 = intent.getStringExtra(ZIP_MD5);
                    final String name = intent.getStringExtra(ZIP_NAME);
                    ZipUtil zipUtil = new ZipUtil();
                    // This is a case-sensitive match against the digest computed from the file. On
                    // a mismatch, nothing is deleted, stored or unpacked, and the state key keeps
                    // its earlier value.
                    boolean contentCheck = md5.equals(zipUtil.getFileMd5(path));
                    if (contentCheck){
                        // 校验通过后 先删除旧的zip 再保存文件名 然后在解压
                        deleteOldZip();
                        AppConfig.getInstance().putString("device_icon_zip_name",name);
                        AppConfig.getInstance().putString("device_icon_zip_path",path);
                        zipUtil.unzip(path);
                        // Reached only when unzip returns without throwing; any exception skips
                        // this write, so the state is not set to 3.
                        AppConfig.getInstance().putInt("device_icon_zip_state",3);  // 解压成功
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(ACTION_UNZIP.equals(action)){
                try {
                    // An empty default means no verified zip path has ever been stored.
                    String zipPath = AppConfig.getInstance().getString("device_icon_zip_path","");
                    if(TextUtils.isEmpty(zipPath)){
                       // 没有zip
                        AppConfig.getInstance().putInt("device_icon_zip_state",1);
                        return;
                    }
                    new ZipUtil().unzip(zipPath);
                    AppConfig.getInstance().putInt("device_icon_zip_state",3);  // 解压成功
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the file named by the previously stored zip name inside ApiUrls.FILE_DIR, if it
     * exists; the result of delete is ignored.
     */
    private void deleteOldZip(){
        String oldZipName = AppConfig.getInstance().getString("device_icon_zip_name","");
        File f = new File(ApiUrls.FILE_DIR+oldZipName);
        if(f.exists()){
            f.delete();
        }
    }

}
