/*
 * Checks the manifest receivers by broadcasting through the Robolectric application and then
 * reading which RegistrationService starts the receivers queued. The stored phone finder switch
 * decides whether a returning network wakes registration. UpdateAPKReceiver is called directly
 * with a package-replaced intent and carries the old switch value from the SETTING preferences
 * into PhoneFinderPrefs only for this app's own package. A push registration broadcast becomes a
 * RegistrationService start that carries the token as a string.
 */
package com.huawei.android.remotecontrol.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest receivers: network return, app update, push token. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        // sendBroadcast only queues delivery on the main looper. The idle() that follows runs the
        // receivers before any assert reads their effects.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of RegistrationService, skipping starts that other parts' receivers made. */
    private Intent nextRegistrationStart() {
        Intent started;
        // getNextStartedService removes each start as it reads it, so the loop uses up the queue.
        // A second call after a match, or after no match, sees only later starts.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RegistrationService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void networkReturnWakesRegistrationWhileFinderIsOn() {
        PhoneFinderPrefs.setPhoneFinderOn(true, app);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent started = nextRegistrationStart();
        assertEquals("com.huawei.remotecontrol.intent.action.CONNECTION_RESUME", started.getAction());
    }

    @Test
    public void lostNetworkOrFinderOffStartsNothing() {
        PhoneFinderPrefs.setPhoneFinderOn(true, app);
        // The noConnectivity extra marks a lost network, so this broadcast must start nothing even
        // though the finder is on. The next broadcast has a network but the finder is off.
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("noConnectivity", true));
        PhoneFinderPrefs.setPhoneFinderOn(false, app);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // Null means that no queued start at all, from either broadcast, was aimed at
        // RegistrationService.
        assertNull(nextRegistrationStart());
    }

    @Test
    public void appUpdateCarriesOverTheOldSwitch() {
        // commit() writes the old-style flag synchronously, so it is in place before the receiver
        // reads it.
        app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", 0).edit()
                .putBoolean("SwitchHelperUtilisPoneFinderOn", true).commit();
        // The data URI names this app's package, which is the case in which the old value is
        // carried over.
        new UpdateAPKReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));

        assertTrue(PhoneFinderPrefs.isPhoneFinderOn(app));
    }

    @Test
    public void otherPackagesUpdateChangesNothing() {
        app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", 0).edit()
                .putBoolean("SwitchHelperUtilisPoneFinderOn", true).commit();
        new UpdateAPKReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));

        // The package in the URI is not this app, so nothing is copied and the switch keeps its
        // default of false.
        assertFalse(PhoneFinderPrefs.isPhoneFinderOn(app));
    }

    @Test
    public void newPushTokenIsPassedOnAsTokenChange() {
        Intent token = new Intent("com.huawei.android.push.intent.REGISTRATION");
        // The token goes in as bytes; the assertion below expects it to come out as the string
        // "tok" on the started intent.
        token.putExtra("device_token", "tok".getBytes());
        broadcast(token);

        Intent started = nextRegistrationStart();
        assertEquals("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED", started.getAction());
        assertEquals("tok", started.getStringExtra("device_token"));
    }
}
