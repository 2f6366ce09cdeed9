// Stand-in for Baidu's location options (the location SDK needs a device and Baidu's servers): the
// coordinate type of the fixes ("bd09ll" for Baidu's, else GCJ-02) and the time between them.
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    int scanSpan;

    /** The stand-in device has one position, satellite or not. */
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; under 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
