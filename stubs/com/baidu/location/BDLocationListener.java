// Stand-in for Baidu's location listener (the location SDK needs a device and Baidu's servers).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
