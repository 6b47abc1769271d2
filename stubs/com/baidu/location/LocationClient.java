// Plain stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: start() reads the
// system LocationManager's last known fixes (satellite first, then network) and hands each to the
// registered listeners as a BDLocation; no Baidu service is contacted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called synchronously here, once per provider that has a last known fix; the
     * SDK instead reports later from its own location service, and repeats when its options set a
     * scan interval.
     */
    public void start() {
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        deliver(manager, LocationManager.GPS_PROVIDER, BDLocation.TypeGpsLocation);
        deliver(manager, LocationManager.NETWORK_PROVIDER, BDLocation.TypeNetWorkLocation);
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(LocationManager manager, String provider, int type) {
        Location fix;
        try {
            fix = manager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return;
        }
        if (fix == null) {
            return;
        }
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), type);
        List<BDLocationListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<BDLocationListener>(listeners);
        }
        for (BDLocationListener l : copy) {
            l.onReceiveLocation(location);
        }
    }
}
