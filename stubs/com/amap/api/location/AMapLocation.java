// Stand-in for AMap's location fix (the location SDK needs a device and AMap's servers): a
// Location (GCJ-02 coordinates, as AMap's are) with AMap's error code (0 for a good fix) and the
// address of the place.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String address;

    AMapLocation(int errorCode, String errorInfo, String address) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1: a satellite fix. */
    public int getLocationType() {
        return errorCode == 0 ? 1 : 0;
    }

    public String getAddress() {
        return address;
    }
}
