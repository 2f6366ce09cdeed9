/*
 * Converts AMap search coordinates to map coordinates, and turns route seconds and metres into
 * short Chinese display text.
 */
package com.quavotia.epark.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图路线显示用的转换方法
 */
public class AMapUtil {

    /**
     * 把搜索结果的坐标点转换成地图坐标
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * 秒数转成“1小时5分钟”“12分钟”“40秒”
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            // Minutes are what is left after the whole hours, so 3900 seconds gives 1小时5分钟;
            // leftover seconds are dropped, so 125 seconds gives 2分钟.
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 米数转成“850米”“2.3公里”
     */
    public static String getFriendlyLength(int length) {
        if (length >= 1000) {
            // Dividing by 1000.0 keeps the fraction, so 2300 metres passes 2.3 to
            // Utils.doubleChangeString.
            return Utils.doubleChangeString(length / 1000.0) + "公里";
        }
        return length + "米";
    }
}
