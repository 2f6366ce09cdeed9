// Stand-in for AMap's location options (the location SDK needs a device and AMap's servers): the
// interval between fixes while the client runs.
package com.amap.api.location;

public class AMapLocationClientOption {

    /** The stand-in device gives the same fix in every mode. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
