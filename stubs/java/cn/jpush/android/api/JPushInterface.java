/*
 * Stand-in for the JPush Android SDK (cn.jpush), which no registry serves. A push service is not
 * rebuilt here: this keeps the alias the app sets and otherwise lets the app's calls pass.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    /** The broadcast the push service sends to the app for each custom message, and its extras. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean debugMode;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init " + context.getPackageName());
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * The callback is never called; the JPush SDK reports the alias result to it.
     */
    public static void setAlias(Context context, String newAlias, Object callback) {
        alias = newAlias;
    }
}
