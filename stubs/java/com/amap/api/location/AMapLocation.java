/*
 * Stand-in for the AMap location SDK 2.x (com.amap.api.location), which no registry serves: a fix
 * taken from the device's own location service.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocException getAMapException() {
        return new AMapLocException(0);
    }

    /**
     * Always empty here; AMap returns a resolved address.
     */
    public String getAddress() {
        return "";
    }
}
