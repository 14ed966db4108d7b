/*
 * Stand-in for the AMap location SDK 2.x (com.amap.api.location), which no registry serves.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
