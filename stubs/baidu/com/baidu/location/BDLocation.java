// Stand-in for Baidu's location SDK (a device service): one fix, as LocationClient reports it.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
