/*
 * Puts a walking route on an AMap through RouteOverlay, keeping the search result's WalkPath for
 * its figures.
 */
package com.quavotia.epark.widget;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.quavotia.epark.aMaputils.RouteOverlay;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {

    private WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.walkPath = path;
    }

    public void addToMap() {
        // The casts drop fractions, e.g. a distance of 152.8 becomes 152.
        addStartAndEndMarker((int) walkPath.getDistance(), (int) walkPath.getDuration());
    }
}
