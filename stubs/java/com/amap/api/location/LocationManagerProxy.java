/*
 * Stand-in for the AMap location SDK 2.x (com.amap.api.location), which no registry serves, as a
 * device service: it reports the last position the device's network location provider was given,
 * once, or no fix at all when it has none.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * provider, minTime and minDistance are ignored, and at most one fix is posted; AMap keeps
     * sending fixes at minTime intervals.
     */
    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener newListener) {
        listener = newListener;
        Location last = null;
        try {
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            last = null;
        }
        if (last == null) {
            return;
        }
        final AMapLocation fix = new AMapLocation(last);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener oldListener) {
        if (listener == oldListener) {
            listener = null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
