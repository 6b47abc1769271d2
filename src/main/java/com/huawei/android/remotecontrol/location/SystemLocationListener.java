/*
 * Adapts Android's LocationListener to a LocationReporter: each changed location is handed
 * straight to reportLocation, while provider enable, disable and status events are ignored.
 */
package com.huawei.android.remotecontrol.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Class description
 * Listener,get location.
 */
public final class SystemLocationListener implements LocationListener
{
    private LocationReporter callback;

    /**
     * 
     * Constructor
     * @param callback
     *            -
     */
    public SystemLocationListener(final LocationReporter callback)
    {
        this.callback = callback;
    }

    @Override
    public final void onLocationChanged(final Location location)
    {
        // Nothing is filtered here; every fix the platform delivers, repeats included, reaches the
        // reporter.
        callback.reportLocation(location);
    }

    @Override
    public final void onProviderDisabled(final String provider)
    {
    }

    @Override
    public final void onProviderEnabled(final String provider)
    {
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras)
    {
    }
}
