// Stand-in for AMap's location source (the map SDK is a renderer that can't run here): what the
// map's my-location layer gets positions from. The map calls activate once the layer is enabled
// and a source is set, handing over the listener the source reports positions to.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
