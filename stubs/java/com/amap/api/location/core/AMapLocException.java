/*
 * Stand-in for the AMap location SDK 2.x (com.amap.api.location), which no registry serves: the error
 * of a location fix; 0 means none.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
