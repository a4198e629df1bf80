// Stand-in for Baidu's location SDK (a device service): the options MainActivity sets; Android's own
// last known fix is reported whatever they say.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void disableCache(boolean disableCache) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void setPoiDistance(float poiDistance) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }
}
