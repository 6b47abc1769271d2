// Plain stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: the listener that
// LocationClient calls with each fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation poiLocation);
}
