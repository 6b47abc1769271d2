/*
 * Locates the device through the platform LocationManager and sends the best fix as the command's
 * result. execute switches the GPS and network providers on and replaces any earlier listener and
 * timer. It then subscribes both providers, reports the better of their last-known fixes, and
 * schedules LocationRemoveTask to unsubscribe after 120 seconds. Later fixes arrive through
 * GoogleLocationListener into reportLocation, which sends only fixes that beat the last one sent,
 * as judged by isBetterLocation. locationManager and listener are package-visible and are read by
 * LocationRemoveTask on the timer thread.
 */
package com.huawei.android.remotecontrol.e;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.huawei.android.remotecontrol.ControlCommand;
import com.huawei.android.remotecontrol.util.DeviceUtils;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleLocator extends ControlCommand
{
    LocationManager locationManager;
    GoogleLocationListener listener;
    /**
     * Last fix sent as a result and the baseline for isBetterLocation; while it is null the next
     * fix always passes.
     */
    private Location lastLocation;
    private Timer timer;

    public GoogleLocator(JSONObject jsonObject, String operation, String sessionId, Context context)
    {
        super(jsonObject, operation, sessionId, context);
    }

    @Override
    public final void execute()
    {
        // This first call assigns locationManager, which the removal of the old listener below
        // needs.
        enableLocationProviders();

        // Unsubscribes the listener from an earlier execute, so repeated runs don't leave two
        // listeners feeding reportLocation.
        if ((locationManager != null) && (listener != null))
        {
            locationManager.removeUpdates(listener);
        }

        // Cancels a pending removal task from an earlier run; a cancelled Timer cannot schedule
        // again, so a new one is created below.
        if (timer != null)
        {
            timer.cancel();
        }

        // The listener must exist before requestLastKnownLocation, which subscribes it to each
        // enabled provider.
        listener = new GoogleLocationListener(this);

        enableLocationProviders();
        timer = new Timer("CheckGoogleLocateTimer");
        LocationRemoveTask removeTask = new LocationRemoveTask(this);
        // After 120000 ms (two minutes) LocationRemoveTask unsubscribes this run's listener, which
        // ends the updates.
        timer.schedule(removeTask, 120000L);
        Location gpsLocation = requestLastKnownLocation("gps");
        Location networkLocation = requestLastKnownLocation("network");

        // With only one last-known fix, that fix is reported. With both, GPS is reported when
        // isBetterLocation prefers it over network, and network otherwise. With neither, nothing
        // is sent now and only later updates can report.
        if ((gpsLocation == null) || (networkLocation == null))
        {
            if (gpsLocation != null)
            {
                reportLocation(gpsLocation);
            }
            else if (networkLocation != null)
            {
                reportLocation(networkLocation);
            }
        }
        else if (isBetterLocation(gpsLocation, networkLocation))
        {
            reportLocation(gpsLocation);
        }
        else
        {
            reportLocation(networkLocation);
        }
    }

    public final void reportLocation(Location location)
    {
        // While the phone finder preference is off, fixes are dropped and lastLocation is left
        // unchanged.
        if (PhoneFinderPrefs.isPhoneFinderOn(context))
        {
            if (null == location)
            {
                return;
            }

            if (isBetterLocation(location, lastLocation))
            {
                // Set before the JSON is built, so a fix whose JSON fails still becomes the
                // baseline for the next comparison.
                lastLocation = location;
                JSONObject info = new JSONObject();
                try
                {
                    // type is 0 for a network fix and 1 for any other provider, such as GPS.
                    if (location.getProvider().equals("network"))
                    {
                        info.put("type", 0);
                    }
                    else
                    {
                        info.put("type", 1);
                    }

                    info.put("longitude", location.getLongitude());
                    info.put("latitude", location.getLatitude());
                    info.put("accuracy", location.getAccuracy());
                    info.put("maptype", 2);
                    String defaultsimSerialNO = DeviceUtils.getDefaultSimSerial(context);
                    // Without a readable SIM serial, simSn is sent as an empty string; otherwise
                    // only the MD5 hex digest of the serial is sent.
                    if (defaultsimSerialNO == null)
                    {
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "reportGoogleResult->simSn is null");
                        info.put("simSn", "");
                    }
                    else
                    {
                        info.put("simSn", DeviceUtils.md5Hex(defaultsimSerialNO));
                    }
                    super.result = 0;
                    super.info = info;
                    super.sendResultAsync();
                }
                catch (JSONException exception)
                {
                    LogUtils.logError(LogUtils.getCallerInfo(), "reportGoogleResult JSONException");
                }
            }
            else
            {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "new loaction is not better than currentBestLocation");
            }
        }
    }

    /**
     * Reassigns locationManager on every call. If either GPS or network is off, it writes both
     * names into the secure location_providers_allowed setting.
     */
    private void enableLocationProviders()
    {
        locationManager = (LocationManager)context.getSystemService("location");
        boolean isgpsavailable = locationManager.isProviderEnabled("gps");
        boolean isnetworkavailable = locationManager.isProviderEnabled("network");
        if (!isgpsavailable || !isnetworkavailable)
        {
            Settings.Secure.putString(context.getContentResolver(), "location_providers_allowed", "gps,network");
        }
    }

    /**
     * Subscribes the listener to an enabled provider with a 10000 ms minimum interval and a 10 m
     * minimum distance, then returns that provider's cached fix. For a disabled provider it
     * returns null without subscribing.
     */
    private Location requestLastKnownLocation(String provider)
    {
        Location lastKnowLocation = null;
        if (locationManager.isProviderEnabled(provider))
        {
            locationManager.requestLocationUpdates(provider, 10000L, 10.0F, listener);
            lastKnowLocation = locationManager.getLastKnownLocation(provider);

            if (null != lastKnowLocation)
            {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "lastKnowLocation-->");
            }
        }
        return lastKnowLocation;
    }

    /**
     * A null currentLocation always loses. A fix more than 120000 ms newer wins and one more than
     * 120000 ms older loses, whatever their accuracy. Otherwise a more accurate fix wins. An
     * equally or less accurate fix wins only if it is newer, and if it is less accurate it must
     * also be worse by at most 200 and come from the same provider.
     */
    private static boolean isBetterLocation(Location location, Location currentLocation)
    {
        boolean isBetter = true;

        if (currentLocation == null)
        {
            return isBetter;
        }

        // Uses the fixes' millisecond timestamps; for example, a fix 150000 ms newer wins at once,
        // while one 100000 ms newer goes on to the accuracy checks.
        long timeDelta = location.getTime() - currentLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000L;
        boolean isSignificantlyOlder = timeDelta < -120000L;
        boolean isNewer = timeDelta > 0L;

        if (isSignificantlyNewer)
        {
            isBetter = true;
            return isBetter;
        }
        else if (isSignificantlyOlder)
        {
            isBetter = false;
            return isBetter;
        }

        // Accuracy is a radius in metres, so a larger value is worse. The difference is truncated
        // to int, so 30.9 - 30.2 = 0.7 becomes 0 and counts as equal accuracy.
        int accuracyDelta = (int)(location.getAccuracy() - currentLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        String provider1 = location.getProvider();
        String provider2 = currentLocation.getProvider();
        boolean isFromSameProvider;
        // Providers count as the same when both are null; a null and a non-null provider differ.
        if (provider1 == null)
        {
            isFromSameProvider = provider2 == null;
        }
        else
        {
            isFromSameProvider = provider1.equals(provider2);
        }

        if (isMoreAccurate)
        {
            isBetter = true;
        }
        else
        {
            if (!isNewer)
            {
                isBetter = false;
            }
            else if (isLessAccurate && (isSignificantlyLessAccurate || !isFromSameProvider))
            {
                // a newer, slightly less accurate fix is still accepted from the same provider
                isBetter = false;
            }
        }
        return isBetter;
    }
}
