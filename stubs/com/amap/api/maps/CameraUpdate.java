// Stand-in for AMap's camera change (the map SDK is a renderer that can't run here): a new centre,
// a new zoom, or both; made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this change, its zoom kept between the map's limits. */
    CameraPosition applyTo(CameraPosition camera, float minZoom, float maxZoom) {
        float newZoom = zoom != null ? zoom : camera.zoom;
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        return new CameraPosition(target != null ? target : camera.target, newZoom);
    }
}
