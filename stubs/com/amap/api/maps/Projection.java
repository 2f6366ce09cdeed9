// Stand-in for AMap's projection (the map SDK is a renderer that can't run here): converts between
// points on the earth and pixels of the map view for the camera it was taken at, in Web Mercator
// with a 256-pixel world at zoom 0, doubling with each zoom level.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private static final double WORLD_SIZE_AT_ZOOM_0 = 256;

    private final double worldSize;
    private final double centreX;
    private final double centreY;
    private final double halfWidth;
    private final double halfHeight;

    Projection(CameraPosition camera, int viewWidth, int viewHeight) {
        worldSize = WORLD_SIZE_AT_ZOOM_0 * Math.pow(2, camera.zoom);
        centreX = worldX(camera.target.longitude);
        centreY = worldY(camera.target.latitude);
        halfWidth = viewWidth / 2.0;
        halfHeight = viewHeight / 2.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(worldX(latLng.longitude) - centreX + halfWidth),
                (int) Math.round(worldY(latLng.latitude) - centreY + halfHeight));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - halfWidth + centreX;
        double y = point.y - halfHeight + centreY;
        double longitude = x / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    /** How many metres of the ground one pixel covers at this latitude. */
    double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * AMapUtils.EARTH_RADIUS_METRES / worldSize;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
