// Stand-in for AMap's camera position (the map SDK is a renderer that can't run here): the point
// at the centre of the map view and the zoom level.
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
