/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils), which no registry serves: verbose logging.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static void v(String msg) {
        Log.v("xUtils", msg);
    }
}
