// Stand-in for JPush's JPushInterface (the JPush SDK is not served; see README). Push is a
// server that commands the phone: the stand-in keeps the client's state (started, stopped, alias)
// and delivers the messages given to it, as JPush's service does, to the app's receiver.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {
    static boolean debugMode;
    static boolean stopped = true;
    static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    /**
     * Delivers a custom message pushed to an alias: it reaches the app while push runs and the
     * device holds that alias, and is dropped otherwise.
     */
    public static boolean deliverMessage(Context context, String toAlias, String message) {
        if (stopped || !toAlias.equals(alias)) return false;
        Intent intent = broadcast(context, "cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        context.sendBroadcast(intent);
        return true;
    }

    /** The user tapped the notification of a delivered message. */
    public static void openNotification(Context context) {
        context.sendBroadcast(broadcast(context, "cn.jpush.android.intent.NOTIFICATION_OPENED"));
    }

    private static Intent broadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
