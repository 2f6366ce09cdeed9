/*
 * Holds a driving route from the route search with its start, end and through points, and draws it
 * through the start and end marker logic of RouteOverlay. addToMap passes the path's distance in
 * metres and duration in seconds to that logic, and they form the end marker's title. The setters
 * only record display choices in fields.
 */
package com.quavotia.epark.aMaputils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private DrivePath drivePath;
    private List<LatLonPoint> throughPointList;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private float mWidth = 25;

    /**
     * @param throughPointList 途经点，可为null
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start,
                               LatLonPoint end, List<LatLonPoint> throughPointList) {
        super(context, amap, start, end);
        this.drivePath = path;
        this.throughPointList = throughPointList;
    }

    /**
     * 是否显示节点标注（这里的路线没有分段节点）
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * 是否按拥堵情况分色显示路线
     */
    public void setIsColorfulline(boolean iscolorfulline) {
        isColorfulline = iscolorfulline;
    }

    public void setRouteWidth(float width) {
        mWidth = width;
    }

    public void addToMap() {
        // The casts drop fractions, so a distance of 1234.9 m is passed as 1234.
        addStartAndEndMarker((int) drivePath.getDistance(), (int) drivePath.getDuration());
    }
}
