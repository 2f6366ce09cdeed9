/*
 * Reads the display size in pixels and whether a network connection is up.
 */
package com.ralnoza.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备与网络工具
 */
public class LPAppUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Context context) {
        // The metrics come from the context's current resources, so width and height follow the
        // current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 是否有网络连接
     */
    public static boolean isConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // No active network gives a null info, reported as false just like a missing service.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
