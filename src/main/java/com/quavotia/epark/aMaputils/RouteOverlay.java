/*
 * Converts the start and end points once in the constructor and shares them with subclasses, which
 * call addStartAndEndMarker to put two markers on the map. The markers are kept in a list so
 * removeFromMap takes exactly those off again. zoomToSpan uses only the two end points, not the
 * route between them.
 */
package com.quavotia.epark.aMaputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.quavotia.epark.R;
import com.quavotia.epark.utils.AMapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的公共部分：起点、终点标注（终点标题为路线的时间和长度）以及把镜头移到能看到整条路线的位置。
 */
public class RouteOverlay {

    protected Context mContext;
    protected AMap mAMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * Markers this overlay added; removeFromMap empties the list, so a second call has nothing
     * left to remove.
     */
    private List<Marker> markers = new ArrayList<>();

    public RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
        mContext = context;
        mAMap = amap;
        startPoint = AMapUtil.convertToLatLng(start);
        endPoint = AMapUtil.convertToLatLng(end);
    }

    /**
     * @param distance 路线长度（米）
     * @param duration 路线用时（秒）
     */
    protected void addStartAndEndMarker(int distance, int duration) {
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start)).title("起点")));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.end))
                .title("终点 " + AMapUtil.getFriendlyTime(duration) + "(" + AMapUtil.getFriendlyLength(distance) + ")")));
    }

    /**
     * 去掉本图层添加的标注
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * 镜头移到起终点中间，缩放到两点都在屏幕内（500米以内为16级，距离每翻一倍缩小一级）
     */
    public void zoomToSpan() {
        LatLng centre = new LatLng((startPoint.latitude + endPoint.latitude) / 2,
                (startPoint.longitude + endPoint.longitude) / 2);
        // Spans under 500 m are raised to 500, so close points never zoom in past level 16.
        double span = Math.max(AMapUtils.calculateLineDistance(startPoint, endPoint), 500);
        // Zoom is 16 minus log2(span / 500): 2000 m gives 16 − 2 = 14, and 1000 m gives 15.
        float zoom = (float) (16 - Math.log(span / 500) / Math.log(2));
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
    }
}
