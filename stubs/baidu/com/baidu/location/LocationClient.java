// Stand-in for Baidu's location SDK (a device service): it reports the fix that Android itself gives,
// the last known location of LocationManager with its address from Geocoder, to the registered
// listener on the main thread after start() and requestLocation(). No fix when Android has none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored in this stub, unlike Baidu's client, which applies the option's settings, such as
     * the scan span for repeated fixes.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Always 0 in this stub, even before start(), whereas Baidu's client returns a nonzero code
     * when it is not started.
     */
    public int requestLocation() {
        report();
        return 0;
    }

    private void report() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = lastFix();
                if (started && listener != null && fix != null) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private BDLocation lastFix() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new BDLocation(location.getLatitude(), location.getLongitude(),
                            address(location.getLatitude(), location.getLongitude()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String address(double latitude, double longitude) throws Exception {
        List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Address a = list.get(0);
        return a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
    }
}
