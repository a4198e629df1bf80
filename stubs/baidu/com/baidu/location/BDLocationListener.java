// Stand-in for Baidu's location SDK (a device service): the listener that LocationClient reports to.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
