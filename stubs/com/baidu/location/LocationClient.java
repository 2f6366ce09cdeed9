// Stand-in for Baidu's location client (the location SDK needs a device and Baidu's servers): the
// device's position is the same setting the AMap stand-in reads, the system properties "epark.lat"
// and "epark.lng" (GCJ-02; default 22.5431, 114.0579) with the address "epark.address". start()
// reports a fix on the main looper and then one every scan span until stop(); requestLocation()
// asks for one more at once. Fixes are turned into BD-09 when the option asks for "bd09ll".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String DEFAULT_LATITUDE = "22.5431";
    private static final String DEFAULT_LONGITUDE = "114.0579";
    private static final String DEFAULT_ADDRESS = "广东省深圳市福田区福中三路市民中心";
    private static final int SATELLITE_FIX = 61;
    private static final int SERVER_FAILURE = 167;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
            report();
        }
    };

    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /** The position comes from the settings, so the context is not needed. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
        handler.removeCallbacks(single);
    }

    public void requestLocation() {
        if (started) {
            handler.post(single);
        }
    }

    private void report() {
        BDLocation location = currentFix();
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation currentFix() {
        String latitude = System.getProperty("epark.lat");
        String longitude = System.getProperty("epark.lng");
        // The default address belongs to the default position only.
        String address = System.getProperty("epark.address",
                latitude == null && longitude == null ? DEFAULT_ADDRESS : "");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude != null ? latitude : DEFAULT_LATITUDE);
            lng = Double.parseDouble(longitude != null ? longitude : DEFAULT_LONGITUDE);
        } catch (NumberFormatException e) {
            return new BDLocation(0, 0, SERVER_FAILURE, null);
        }
        if ("bd09ll".equals(option.coorType)) {
            // The published GCJ-02 to BD-09 formula.
            double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
            double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
            lng = z * Math.cos(theta) + 0.0065;
            lat = z * Math.sin(theta) + 0.006;
        }
        return new BDLocation(lat, lng, SATELLITE_FIX, address);
    }
}
