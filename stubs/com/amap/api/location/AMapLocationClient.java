// Stand-in for AMap's location client (the location SDK needs a device and AMap's servers): the
// device's position is a setting, the system properties "epark.lat" and "epark.lng" (default
// 22.5431, 114.0579, by the stand-in server's parks) with the address "epark.address". After
// startLocation it reports a fix on the main looper, then one every interval until stopLocation.
// A position setting that is not a number gives a fix with error code 1.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String DEFAULT_LATITUDE = "22.5431";
    private static final String DEFAULT_LONGITUDE = "114.0579";
    private static final String DEFAULT_ADDRESS = "广东省深圳市福田区福中三路市民中心";
    private static final float ACCURACY_METRES = 20;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            handler.postDelayed(this, option.interval);
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    /** The position comes from the settings, so the context is not needed. */
    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentFix() {
        String latitude = System.getProperty("epark.lat");
        String longitude = System.getProperty("epark.lng");
        // The default address belongs to the default position only.
        String address = System.getProperty("epark.address",
                latitude == null && longitude == null ? DEFAULT_ADDRESS : "");
        try {
            double lat = Double.parseDouble(latitude != null ? latitude : DEFAULT_LATITUDE);
            double lng = Double.parseDouble(longitude != null ? longitude : DEFAULT_LONGITUDE);
            AMapLocation fix = new AMapLocation(0, "success", address);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(ACCURACY_METRES);
            fix.setTime(System.currentTimeMillis());
            return fix;
        } catch (NumberFormatException e) {
            return new AMapLocation(1, "position setting is not a number: " + e.getMessage(), "");
        }
    }
}
