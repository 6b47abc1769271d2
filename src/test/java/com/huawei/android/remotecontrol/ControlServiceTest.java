/*
 * Tests the phone-finder command path from end to end against a PhoneFinderServer that point()
 * ties to the app. setUp saves an account for site "1", user "u1" and device "imei-1", then
 * activates the finder through RegistrationService. Each test then puts a command to the server
 * and idles the main looper so the push side records a ControlService start. The test runs that
 * start by hand and checks the report the server holds for the command's session. The helpers
 * share the Robolectric queues of started services and activities, and reading those queues
 * consumes their entries, so the order of calls matters.
 */
package com.huawei.android.remotecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.huawei.android.remotecontrol.account.AccountInfo;
import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.alarm.AlarmActivity;
import com.huawei.android.remotecontrol.lockscreen.DeviceAdministratorReceiver;
import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.remotecontrol.server.PhoneFinderServer;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Commands put to the phone-finder server reach the phone by push and are run by ControlService. */
@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    private Application app;
    /**
     * Created anew in each setUp and stopped in tearDown; every command and report in a test goes
     * through this one instance.
     */
    private PhoneFinderServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PhoneFinderServer();
        server.point(app);
        // Site "1" is the default the first locate test relies on;
        // locateOnOtherSitesUsesSystemLocation overwrites it with "5" before its command.
        setSite("1");
        // activate this device with its push token, as the push SDK's token callback does
        Intent register = new Intent("com.huawei.remotecontrol.intent.action.REGISTRATION");
        register.putExtra("device_token", "token-1");
        // Robolectric does not run a start by itself, so the service is built with the token
        // intent and its onStartCommand is called with flags 0 and start id 1.
        Robolectric.buildService(RegistrationService.class, register).create().startCommand(0, 1);
        // Commands are only run while the finder is on, so each test waits for activation to
        // finish before it puts any command.
        waitFor(() -> PhoneFinderPrefs.isPhoneFinderOn(app));
        // Clears the starts made during activation, so nextStartOf only finds starts that the
        // test's own command causes.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only the site varies between calls; user "u1" and device "imei-1" must match the putCommand
     * arguments, or the command belongs to another user as in
     * commandForAnotherUserIsRefusedWithSix.
     */
    private void setSite(String siteId) {
        AccountInfo account = new AccountInfo();
        account.setSiteID(siteId);
        account.setUserID("u1");
        account.setDeviceID("imei-1");
        account.setDeviceType("0");
        account.setServiceToken("st-1");
        AccountInfoStore.save(account, app);
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so that
     * posted work runs. It returns quietly on timeout and leaves the failure to the caller's
     * assertion. The last idle runs work posted after the condition first held.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of the given service, skipping starts that other receivers made. */
    private Intent nextStartOf(Class<?> service) {
        Intent started;
        // Drains the queue: starts of other services are thrown away, so a later call cannot see
        // them.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        // Null once the queue is empty without a matching start.
        return null;
    }

    /** Puts the command to the server and runs the ControlService start the push receiver asked for. */
    private JSONObject command(String cmd, JSONObject param) throws Exception {
        // The session id the server hands back is the only key that ties the later report to this
        // command.
        String session = server.putCommand(app, "imei-1", "u1", cmd, param);
        assertNotNull(session);
        // Lets the push delivery run on the main looper so the ControlService start is recorded
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = nextStartOf(ControlService.class);
        assertNotNull(start);
        Robolectric.buildService(ControlService.class, start).create().startCommand(0, 1);
        // Null if no report arrives within waitFor's limit; the caller's getInt then throws.
        return reportFor(session);
    }

    private JSONObject reportFor(final String session) throws Exception {
        // A one-slot array, because the lambda cannot assign a local variable; each poll rescans
        // every report the server holds.
        final JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (JSONObject r : server.getReports()) {
                if (session.equals(r.optString("sessionID"))) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void alarmOpensAlarmActivityAndReports() throws Exception {
        JSONObject param = new JSONObject().put("message", "call me").put("ring", true).put("vibrate", true);
        JSONObject report = command("alarm", param);

        assertEquals(0, report.getInt("result"));
        // Reading the started activity consumes it, so a second call would return null.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("call me", alarm.getStringExtra("message"));
        assertTrue(alarm.getBooleanExtra("ring", false));
    }

    @Test
    public void alarmWithoutParamsReportsNine() throws Exception {
        // With null params the report carries 9 and no activity starts.
        assertEquals(9, command("alarm", null).getInt("result"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locateOnBaiduSitesReportsTheFix() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The GPS fix is set before the command so the locate handler can read it at once; the
        // coordinates are compared with a tolerance of 1e-6.
        shadowOf(lm).simulateLocation(fix);

        JSONObject report = command("locate", null);

        assertEquals(0, report.getInt("result"));
        JSONObject info = report.getJSONObject("info");
        // On site "1" the info type is 1; on site "5" it is 0 with maptype 2, as the next test
        // asserts.
        assertEquals(1, info.getInt("type"));
        assertEquals(31.2, info.getDouble("latitude"), 1e-6);
        assertEquals(121.5, info.getDouble("longitude"), 1e-6);
    }

    @Test
    public void locateOnOtherSitesUsesSystemLocation() throws Exception {
        setSite("5");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.1);
        fix.setLongitude(11.6);
        fix.setAccuracy(30f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        JSONObject info = command("locate", null).getJSONObject("info");

        assertEquals(0, info.getInt("type"));
        assertEquals(2, info.getInt("maptype"));
        assertEquals(48.1, info.getDouble("latitude"), 1e-6);
    }

    @Test
    public void lockScreenSetsPasswordThroughDeviceAdmin() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // the user has enabled the phone finder's device administrator
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdministratorReceiver.class));
        // The padded " 1234 " must come out trimmed as "1234", and after the lock the admin is no
        // longer active.
        JSONObject report = command("lockScreen", new JSONObject().put("password", " 1234 "));

        assertEquals(0, report.getInt("result"));
        assertEquals("1234", shadowOf(dpm).getLastSetPassword());
        assertFalse(dpm.isAdminActive(new ComponentName(app, DeviceAdministratorReceiver.class)));
    }

    @Test
    public void lockScreenWithoutPasswordLocksWithTheCurrentOne() throws Exception {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DeviceAdministratorReceiver.class));
        // A blank password sets none, yet the keyguard must still end up locked.
        JSONObject report = command("lockScreen", new JSONObject().put("password", " "));

        assertEquals(0, report.getInt("result"));
        assertNull("the password is left as it is", shadowOf(dpm).getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void clearWithoutRemovableVolumeAsksForMasterClear() throws Exception {
        JSONObject report = command("clear", null);

        assertEquals(0, report.getInt("result"));
        // The broadcast may come after the report, so the test polls for it before asserting.
        waitFor(() -> hasBroadcast(Intent.ACTION_MASTER_CLEAR));
        assertTrue(hasBroadcast(Intent.ACTION_MASTER_CLEAR));
    }

    /**
     * Scans every broadcast sent so far without consuming any, so repeated checks see the same
     * list.
     */
    private boolean hasBroadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void deviceDeletedOnPortalClosesFinder() throws Exception {
        // "inactive" goes through two starts: ControlService first, which then starts
        // RegistrationService with the portal-delete action. Both starts are run by hand, and the
        // finder must be off afterwards.
        String session = server.putCommand(app, "imei-1", "u1", "inactive", null);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ControlService.class, nextStartOf(ControlService.class)).create().startCommand(0, 1);
        Intent del = nextStartOf(RegistrationService.class);
        assertEquals("com.huawei.remotecontrol.intent.action.DEVICE_DEL_ON_PORTAL", del.getAction());
        Robolectric.buildService(RegistrationService.class, del).create().startCommand(0, 1);

        assertNotNull(session);
        assertFalse(PhoneFinderPrefs.isPhoneFinderOn(app));
    }

    @Test
    public void commandForAnotherUserIsRefusedWithSix() throws Exception {
        // The command names a user other than the signed-in "u1", so the report must carry 6 and
        // no alarm screen opens.
        String session = server.putCommand(app, "imei-1", "someone-else", "alarm",
                new JSONObject().put("message", "").put("ring", false).put("vibrate", false));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ControlService.class, nextStartOf(ControlService.class)).create().startCommand(0, 1);

        assertEquals(6, reportFor(session).getInt("result"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nothingRunsWhileFinderIsOff() throws Exception {
        // Turning the finder off before the command means the run must neither open an activity
        // nor send a report.
        PhoneFinderPrefs.setPhoneFinderOn(false, app);
        server.putCommand(app, "imei-1", "u1", "alarm",
                new JSONObject().put("message", "x").put("ring", false).put("vibrate", false));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ControlService.class, nextStartOf(ControlService.class)).create().startCommand(0, 1);
        // No report is expected, so there is nothing to poll for; a fixed 300 ms gives any stray
        // work time to show up.
        Thread.sleep(300);

        assertNull(shadowOf(app).getNextStartedActivity());
        List<JSONObject> reports = server.getReports();
        assertTrue(reports.isEmpty());
    }
}
