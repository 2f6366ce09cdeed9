/*
 * Checks whether the Gaode, Baidu or Tencent map app is installed and opens driving route planning
 * in one of them. Each openXxx method builds that app's own URI from the start and destination
 * coordinates and names. open() then sends the URI as an ACTION_VIEW intent restricted to that
 * app's package.
 */
package com.quavotia.epark.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavotia.epark.application.EApplication;

/**
 * 第三方地图导航：检查高德、百度、腾讯地图是否已安装，并打开它们的路线规划。
 * Callers check the matching isXxxInstalled first and tell the user when the app is missing.
 */
public class MapUtils {

    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";

    public static boolean isGdMapInstalled() {
        return isInstalled(PACKAGE_GAODE);
    }

    public static boolean isBaiduMapInstalled() {
        return isInstalled(PACKAGE_BAIDU);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PACKAGE_TENCENT);
    }

    private static boolean isInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is the false answer; flags 0 asks for no extra package details.
            EApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 高德地图驾车路线规划（坐标为高德坐标）
     */
    public static void openGaoDeNavi(Context context, double sLat, double sLng, String sName,
                                     double dLat, double dLng, String dName) {
        // Names and the caller's package name are URL-encoded, while coordinates go in as Java's
        // plain double text; the trailing dev and t values are fixed.
        String uri = "amapuri://route/plan/?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&slat=" + sLat + "&slon=" + sLng + "&sname=" + Uri.encode(sName)
                + "&dlat=" + dLat + "&dlon=" + dLng + "&dname=" + Uri.encode(dName)
                + "&dev=0&t=0";
        open(context, uri, PACKAGE_GAODE);
    }

    /**
     * 百度地图驾车路线规划
     */
    public static void openBaiDuNavi(Context context, double sLat, double sLng, String sName,
                                     double dLat, double dLng, String dName) {
        // Baidu takes each end as a single parameter of the form name:…|latlng:lat,lng, encoded as
        // a whole. For example, a start named A at 31.2, 121.4 becomes
        // origin=name:A|latlng:31.2,121.4 before encoding.
        String uri = "baidumap://map/direction?origin=" + Uri.encode("name:" + sName + "|latlng:" + sLat + "," + sLng)
                + "&destination=" + Uri.encode("name:" + dName + "|latlng:" + dLat + "," + dLng)
                + "&mode=driving&src=" + Uri.encode(context.getPackageName());
        open(context, uri, PACKAGE_BAIDU);
    }

    /**
     * 腾讯地图驾车路线规划
     */
    public static void openTencentMap(Context context, double sLat, double sLng, String sName,
                                      double dLat, double dLng, String dName) {
        // Tencent keeps names and coordinates in separate parameters; fromcoord and tocoord are
        // lat,lng and are not encoded.
        String uri = "qqmap://map/routeplan?type=drive&from=" + Uri.encode(sName) + "&fromcoord=" + sLat + "," + sLng
                + "&to=" + Uri.encode(dName) + "&tocoord=" + dLat + "," + dLng
                + "&referer=" + Uri.encode(context.getPackageName());
        open(context, uri, PACKAGE_TENCENT);
    }

    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // setPackage sends the intent only to that app. If the app is not installed, startActivity
        // throws ActivityNotFoundException, so the install check must come first.
        intent.setPackage(packageName);
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
