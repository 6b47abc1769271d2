/*
 * Drives the phone finder screen's switch through a full on, off and on cycle against a local
 * PhoneFinderServer, with a real RegistrationService bound in place of the system's. setUp wires
 * the server, the bound service and a signed-in account with the switch stored as 0 (off). The
 * switchOn helper answers the agreement screen. deliverStarts hands the queued service starts to
 * their services, and waitFor polls until the background work settles. The test needs that order:
 * switch on, deliver starts, wait, then check registration, the capability report, a ring command,
 * switching off and switching on again.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.hicloud.util.SharedPrefsUtil;
import com.huawei.android.remotecontrol.ControlService;
import com.huawei.android.remotecontrol.alarm.AlarmActivity;
import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.remotecontrol.server.PhoneFinderServer;
import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudAccountManager;
import com.huawei.hwid.core.datatype.UserAccountInfo;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The phone finder screen's switch, signed in: agreement, registration, capability report, a ring command, then off
 * (deregistered) and on again (registered again).
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFinderActivityTest {
    /**
     * The application the screen, services and shared preferences all share; reset by Robolectric
     * for each test.
     */
    private Application app;
    private PhoneFinderServer server;
    /**
     * Kept so deliverStarts can pass start intents to the same service instance whose binder is
     * handed out for bind requests.
     */
    private ServiceController<RegistrationService> registration;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PhoneFinderServer();
        // The server is stopped in tearDown, so every test gets a fresh one.
        server.point(app);
        // Android binds the phone finder's registration service for PhoneFinderManager.
        registration = Robolectric.buildService(RegistrationService.class).create();
        // The intent carries the action and the explicit component, so a bind with that action
        // reaches this service's real binder instead of failing.
        Intent bind = new Intent("com.huawei.remotecontrol.intent.action.REGISTRATION").setClassName(app, RegistrationService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), registration.get().onBind(bind));
        // Signed in: the account is stored and handed to the phone finder, as the sign-in does.
        Bundle account = new Bundle();
        account.putString("accountName", "finder@example.com");
        account.putString("serviceToken", "st-9");
        account.putString("userId", "9009");
        account.putString("deviceId", "imei-9");
        account.putString("deviceType", "0");
        account.putInt("siteId", 1);
        // The account is saved and then loaded, so the stored copy and the loaded one hold the
        // same values before the phone finder reads them.
        AccountInfo2.saveAccount(account, app);
        AccountInfo2.load(app);
        // The HwID account behind it, with its login name, so the password check before switching off passes.
        CloudAccount cloudAccount = new CloudAccount(account);
        UserAccountInfo name = new UserAccountInfo();
        name.setAccountType("1");
        name.setUserAccount("finder@example.com");
        // A one-entry list whose account type is "1" and whose login name equals the stored
        // account name.
        ArrayList<UserAccountInfo> names = new ArrayList<>();
        names.add(name);
        Bundle userInfo = new Bundle();
        userInfo.putParcelableArrayList("userAccountInfo", names);
        cloudAccount.setUserInfo(userInfo);
        CloudAccountManager.signIn(cloudAccount);
        // Writing 0 with commit before logOn means the switch starts off and the first click takes
        // the switch-on path.
        SharedPrefsUtil.getSharedPrefs(app).edit().putInt("phone_finder_switch_status", 0).commit();
        PhoneFinderManager.logOn(app);
        // Runs whatever logOn posted to the main looper before any test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Also signs out, because CloudAccountManager.signIn is static and its account would
        // otherwise carry into the next test.
        server.stop();
        CloudAccountManager.signOut();
    }

    /**
     * Polls at most 200 times, 50 ms apart (about 10 seconds), and idles the main looper each
     * round so callbacks posted from background threads run. It never fails on a timeout; the
     * assertions after the call do that.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle flushes anything posted after the final check succeeded.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service starts the app asked for, as Android would, and returns the last start of the given one. */
    private Intent deliverStarts(Class<?> service) {
        Intent started;
        Intent found = null;
        // Drains the whole queue, so a later call sees only starts made after this one. If nothing
        // matches, it returns null.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            // Every RegistrationService start is delivered with start id 1, whichever service was
            // asked for; when that service is the one asked for, both branches run.
            if (RegistrationService.class.getName().equals(started.getComponent().getClassName())) {
                registration.get().onStartCommand(started, 0, 1);
            }
            if (service.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }

    /** Turns the switch on: the agreement screen asks, and agreeing answers the switch's request. */
    private void switchOn(PhoneFinderActivity activity) {
        activity.switchButton.performClick();
        // The click starts the agreement screen for a result instead of switching at once; that
        // request's intent is reused to build the agreement activity.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        AuthorizationAlertActitivty alert = Robolectric.buildActivity(AuthorizationAlertActitivty.class, ask).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The agreement activity's own result code is fed back under the original request, so the
        // switch sees exactly what the dialog's positive button set.
        shadowOf(activity).receiveResult(ask, shadowOf(alert).getResultCode(), null);
        // Lets the activity's response to the result run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchOnRegistersTheDeviceAndARingReachesThePhoneThenOffAndOnAgain() throws Exception {
        PhoneFinderActivity activity = Robolectric.buildActivity(PhoneFinderActivity.class).setup().get();
        switchOn(activity);

        // The push token the open asked for comes back through the push receiver.
        deliverStarts(RegistrationService.class);
        // Both conditions are needed: the switch can be checked before the capability report
        // arrives, and the later get(0) would throw on an empty list.
        waitFor(() -> activity.switchButton.isChecked() && !server.getCapabilityReports().isEmpty());

        assertTrue(server.isActive("imei-9"));
        assertTrue(activity.switchButton.isChecked());
        assertTrue(activity.switchButton.isEnabled());
        // The default 0 makes the assertion fail if the key was never written.
        assertEquals(1, SharedPrefsUtil.getSharedPrefs(app).getInt("phone_finder_switch_status", 0));
        JSONObject capability = server.getCapabilityReports().get(0);
        assertEquals("imei-9", capability.getString("deviceID"));
        assertTrue(capability.getJSONArray("params").toString().contains("locate"));

        // Clears earlier starts so the getNextStartedActivity below returns the alarm screen and
        // not the agreement screen.
        shadowOf(app).clearNextStartedActivities();
        String session = server.putCommand(app, "imei-9", "9009", "alarm",
                new JSONObject().put("message", "here").put("ring", true).put("vibrate", false));
        // A non-null session means the server accepted the ring command for this device and user.
        assertNotNull(session);
        shadowOf(Looper.getMainLooper()).idle();
        // The ControlService start the app queued is run by hand, as Android would, and its
        // resulting activity start is read next.
        Robolectric.buildService(ControlService.class, deliverStarts(ControlService.class)).create().startCommand(0, 1);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
        assertTrue(ring.getBooleanExtra("ring", false));

        // Off: the password check passes and the device is deregistered; the phone finder keeps its account, so
        // switching on again registers the device again.
        activity.switchButton.performClick();
        // Switching off goes through the password check and deregistration off the main thread, so
        // the test waits on the server's view, not the switch.
        waitFor(() -> !server.isActive("imei-9"));
        assertFalse(server.isActive("imei-9"));
        assertFalse(activity.switchButton.isChecked());
        // Here the default is -1, so only a stored 0 passes and a missing key does not.
        assertEquals(0, SharedPrefsUtil.getSharedPrefs(app).getInt("phone_finder_switch_status", -1));

        switchOn(activity);
        deliverStarts(RegistrationService.class);
        // Waits for enabled as well, because the switch can be checked while it is still disabled
        // during registration.
        waitFor(() -> activity.switchButton.isChecked() && activity.switchButton.isEnabled());
        assertTrue(server.isActive("imei-9"));
        assertTrue(activity.switchButton.isEnabled());
        assertEquals(1, SharedPrefsUtil.getSharedPrefs(app).getInt("phone_finder_switch_status", 0));
    }
}
