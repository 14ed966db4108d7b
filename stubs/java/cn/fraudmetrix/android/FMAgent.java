/*
 * Stand-in for the fraudmetrix device-fingerprint SDK (cn.fraudmetrix), which no registry serves.
 * onEvent returns a "black box": this device's id, model and build, with the time it was taken,
 * Base64-encoded.
 */
package cn.fraudmetrix.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

public class FMAgent {

    private static String deviceId;

    public static void init(Context context, boolean production) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String onEvent() {
        String box = deviceId + "|" + Build.MODEL + "|" + Build.FINGERPRINT + "|" + System.currentTimeMillis();
        return Base64.encodeToString(box.getBytes(), Base64.NO_WRAP);
    }
}
