/*
 * Carries out a locate command in one of two ways. When the device's current capability value
 * differs from the last confirmed one, execute builds a DeviceRegistration from the account's
 * device ID, type and service token with a CapabilityReportCallback, and does not locate in that
 * call. Otherwise it turns on the gps and network providers and registers one
 * SystemLocationListener on each enabled provider. It then starts a two-minute timer whose
 * RemoveUpdatesTask unregisters that listener, and reports the better of the two last known fixes.
 * reportLocation keeps lastLocation, so a later fix is sent only when isBetterLocation prefers it.
 */
package com.huawei.android.remotecontrol.location;

import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.huawei.android.remotecontrol.RemoteCommand;
import com.huawei.android.remotecontrol.account.AccountStore;
import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.log.DeviceUtils;
import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.log.SettingsPrefs;
import com.huawei.android.remotecontrol.registration.DeviceRegistration;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationReporter extends RemoteCommand
{
    /**
     * Timer that holds the pending RemoveUpdatesTask; it is kept so that a repeated execute can
     * cancel it before scheduling a new one.
     */
    private Timer timer;
    
    /**
     * Best fix sent so far. It is null until the first report, so isBetterLocation accepts the
     * first fix.
     */
    private Location lastLocation;
    
    /**
     * Set by enableLocationProviders and read by RemoveUpdatesTask, which is why it is
     * package-private.
     */
    LocationManager locationManager;
    
    /**
     * The same instance is registered for both providers, so a single removeUpdates call stops all
     * updates, either on re-execute or on timeout.
     */
    SystemLocationListener locationListener;

    public LocationReporter(JSONObject jObject, String cmd, String deviceId, Context context)
    {
        super(jObject, cmd, deviceId, context);
    }

    @Override
    public final void execute()
    {
        // Report the client capability first if it changed since the last report; otherwise locate.
        int currentCapability = CapabilityUtils.getCapabilityValue(context);
        // Example: a current value of 5 against a last reported value of 3 sends a capability
        // report and skips locating this time.
        if (currentCapability != CapabilityUtils.getLastReportedCapability(super.context))
        {
            // Device ID, type and service token must each be non-null and non-empty. If any is
            // missing, the method only logs an error, and neither the report nor locating happens
            // in this call.
            if (super.context != null)
            {
                Context context = super.context;
                String deviceID = AccountStore.getAccountInfo().getDeviceId();
                if (deviceID == null)
                {
                    if (HiSyncLog.isLoggable(Log.ERROR))
                    {
                        HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->deviceID is null");
                    }
                }
                else if (deviceID.isEmpty())
                {
                    if (HiSyncLog.isLoggable(Log.ERROR))
                    {
                        HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->deviceID is empty");
                    }
                }
                else
                {
                    context = super.context;
                    String deviceType_s = AccountStore.getAccountInfo().getDeviceType();
                    if (deviceType_s == null)
                    {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                        {
                            HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->deviceType is null");
                        }
                    }
                    else if (deviceType_s.isEmpty())
                    {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                        {
                            HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->deviceType is empty");
                        }
                    }
                    else
                    {
                        context = super.context;
                        String servicetoken = AccountStore.getAccountInfo().getServiceToken();
                        if (servicetoken == null)
                        {
                            if (HiSyncLog.isLoggable(Log.ERROR))
                            {
                                HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->serviceToken is null");
                            }
                        }
                        else if (servicetoken.isEmpty())
                        {
                            if (HiSyncLog.isLoggable(Log.ERROR))
                            {
                                HiSyncLog.logError(HiSyncLog.getLogTag(), "reportClientCapability->serviceToken is empty");
                            }
                        }
                        else
                        {
                        	// The device type must be a numeric string because Integer.valueOf
                        	// parses it. The callback gets currentCapability so that it saves
                        	// exactly the value that was sent.
                        	DeviceRegistration registration = new DeviceRegistration(deviceID, Integer.valueOf(deviceType_s), servicetoken, new CapabilityReportCallback(this, currentCapability), super.context, currentCapability);
                        	registration.startRegistration();
                        }
                    }
                }
            }
        }
        else{
        	// This call also sets locationManager, which the removeUpdates check below needs on
        	// the first run.
        	enableLocationProviders();
            // On a repeated execute, the old listener and timer are dropped so that two sets of
            // updates and timeouts never run at once.
            if (locationManager != null && locationListener != null)
            {
                locationManager.removeUpdates(locationListener);
            }
            if (timer != null)
            {
                timer.cancel();
            }
            locationListener = new SystemLocationListener(this);
            enableLocationProviders();

            // A cancelled Timer cannot schedule again, so a new one is made each time. After
            // 120000 ms (two minutes) RemoveUpdatesTask unregisters the listener.
            timer = new Timer("CheckGoogleLocateTimer");
            RemoveUpdatesTask removeUpdatesTask = new RemoveUpdatesTask(this);
            timer.schedule(removeUpdatesTask, 120000L);
            // Each call registers the listener on that provider if it is enabled and returns its
            // last known fix, or null.
            Location gpsLocation = getLocation("gps");
            Location networkLocation = getLocation("network");
            // With two fixes the better one is sent; with one, that one is sent; with none,
            // nothing is sent now and only the listener can supply a fix.
            if ((gpsLocation != null) && (networkLocation != null))
            {
            	if (isBetterLocation(gpsLocation, networkLocation))
                {
                    reportLocation(gpsLocation);
                }
                else
                {
                    reportLocation(networkLocation);
                }
            }
            else if (gpsLocation != null)
            {
                reportLocation(gpsLocation);
            }
            else if (networkLocation != null)
            {
                reportLocation(networkLocation);
            }
        
        }
    }

    public final void reportLocation(Location location)
    {
        // With the phone-finder setting off, nothing is sent and lastLocation is left unchanged.
        if (!SettingsPrefs.isPhoneFinderOn(this.context))
        {
            return;
        }
        if (location != null)
        {
        	// Example: a new fix 30 s newer and 20 m more accurate than lastLocation replaces it
        	// and is sent; a fix 3 minutes older is dropped and only logged.
        	if (isBetterLocation(location, lastLocation))
            {
                lastLocation = location;
                JSONObject jsonObject = new JSONObject();
                try
                {
                    // type is 0 for the network provider and 1 for any other provider, such as
                    // gps.
                    if (location.getProvider().equals("network"))
                    {
                        jsonObject.put("type", 0);
                    }
                    else
                    {
                        jsonObject.put("type", 1);
                    }
                    jsonObject.put("longitude", location.getLongitude());
                    jsonObject.put("latitude", location.getLatitude());
                    jsonObject.put("accuracy", location.getAccuracy());
                    jsonObject.put("maptype", 2);
                    jsonObject.put("simSn", DeviceUtils.md5(""));
                    // Result 0 marks a real fix; reportLocateFailure uses 1. Both fields are
                    // filled before the hand-off to executeAsync.
                    super.result = 0;
                    super.info = jsonObject;
                    executeAsync();
                }
                catch (JSONException e)
                {
                    if (HiSyncLog.isLoggable(Log.ERROR))
                    {
                        HiSyncLog.logError(HiSyncLog.getLogTag(), "reportGoogleResult JSONException");
                    }
                }
            }
            else if (HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(), "new loaction is not better than currentBestLocation");
            }
        }
    }
    
    // Writes the secure setting that allows the gps and network providers.
    private void enableLocationProviders()
    {
        // "location" is the LOCATION_SERVICE name, so the cast to LocationManager holds.
        locationManager = (LocationManager) context.getSystemService("location");
        boolean isGpsEnabled = locationManager.isProviderEnabled("gps");
        boolean isNetworkEnabled = locationManager.isProviderEnabled("network");
        // The secure setting is written only when at least one of the two providers is off.
        if (!isGpsEnabled || !isNetworkEnabled)
        {
            ContentResolver resolver = context.getContentResolver();
            // From API 23 each provider is added with its own "+name" write; below that the whole
            // comma-separated list is written at once.
            if (Build.VERSION.SDK_INT >= 23)
            {
                Settings.Secure.putString(resolver, "location_providers_allowed", "+gps");
                Settings.Secure.putString(resolver, "location_providers_allowed", "+network");
            }
            else
            {
                Settings.Secure.putString(resolver, "location_providers_allowed", "gps,network");
            }
        }
    }

    private Location getLocation(String locationProvider)
    {
        Location location = null;
        // A disabled provider gets no listener and yields null.
        if (locationManager.isProviderEnabled(locationProvider))
        {
            // Updates are requested at most every 10000 ms (10 s) or after 10 m of movement.
            locationManager.requestLocationUpdates(locationProvider, 10000L, 10.0F, locationListener);
            // The last known fix can be old; isBetterLocation weighs its age against the other
            // fix.
            location = locationManager.getLastKnownLocation(locationProvider);
            if ((location != null) && HiSyncLog.isLoggable(Log.DEBUG))
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(), "lastKnowLocation-->");
            }
        }
        return location;
    }
    
    // Compares age (two-minute window), accuracy and provider of the two fixes.
    private static boolean isBetterLocation(Location location, Location currentBestLocation)
    {
        if (currentBestLocation == null)
        {
            return true;
        }
        
        // Example: a delta of +150000 ms returns true at once and -150000 ms returns false,
        // whatever the accuracy; within ±120000 ms, accuracy and provider decide.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > 120000;
        boolean isSignificantlyOlder = timeDelta < -120000;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer)
        {
            return true;
        }
        else if (isSignificantlyOlder)
        {
            return false;
        }
        
        // Accuracy is a radius in meters, so a smaller value is better. The int cast drops
        // fractions: 30.7 against 30.2 gives 0, which counts as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Example: a newer fix at 400 m against 100 m gives 300 and is rejected even from the same
        // provider; at 250 m it gives 150 and is accepted only from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        String provider = location.getProvider();
        String currentBestProvider = currentBestLocation.getProvider();
        // Compares providers without calling equals on a null provider.
        boolean isFromSameProvider = provider == null ? currentBestProvider == null : provider.equals(currentBestProvider);
        
        if (isMoreAccurate)
        {
            return true;
        }
        else if (isNewer && !isLessAccurate)
        {
            return true;
        }
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Sends a report with zero coordinates and result 1 to mark a failed locate, through
     * executeWithCallback with no callback rather than executeAsync. Like reportLocation, it does
     * nothing when the phone-finder setting is off.
     */
    public final void reportLocateFailure()
    {
        if (!SettingsPrefs.isPhoneFinderOn(this.context))
        {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("type", 0);
            jsonObject.put("longitude", 0.0);
            jsonObject.put("latitude", 0.0);
            jsonObject.put("accuracy", 0.0);
            jsonObject.put("maptype", 2);
            jsonObject.put("simSn", DeviceUtils.md5(""));
            super.result = 1;
            super.info = jsonObject;
            executeWithCallback((Handler.Callback) null);
        }
        catch (JSONException e)
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(), "reportGoogleFailResult JSONException");
            }
        }
    }
}
