// Stand-in for Baidu's location fix (the location SDK needs a device and Baidu's servers): a
// position in the coordinate type asked for, its type code (61: a satellite fix; 167 would be a
// server failure) and its address.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String addrStr;

    BDLocation(double latitude, double longitude, int locType, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
