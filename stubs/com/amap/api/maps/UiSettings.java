// Stand-in for AMap's map controls settings (the map SDK is a renderer that can't run here).
package com.amap.api.maps;

public class UiSettings {

    UiSettings() {
    }

    /** The stand-in map view draws no controls, so there is no location button to show or hide. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
