/*
 * Adapter that passes every fix from the platform LocationManager straight to
 * GoogleLocator.reportLocation, which decides whether to send it; provider enable, disable and
 * status callbacks are ignored.
 */
package com.huawei.android.remotecontrol.e;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class GoogleLocationListener implements LocationListener
{
    private GoogleLocator reporter;

    public GoogleLocationListener(GoogleLocator googleLocator)
    {
        reporter = googleLocator;
    }

    public final void onLocationChanged(Location location)
    {
        reporter.reportLocation(location);
    }

    public final void onProviderDisabled(String provider)
    {
    }

    public final void onProviderEnabled(String provider)
    {
    }

    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
