/*
 * Exercises RegistrationService through its Messenger binder. The test sends numbered messages and
 * collects the reply what-codes on a handler that runs on the main looper. setUp points a
 * PhoneFinderServer at the app, creates the service and sends message 3 with an account bundle, so
 * every test begins with that account in place. Part of the work runs on a worker thread, so tests
 * poll with waitFor while idling the main looper. Robolectric does not run service starts, so
 * deliverStarts hands queued RegistrationService starts to the same service instance.
 */
package com.huawei.android.remotecontrol.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.robolectric.RuntimeEnvironment;

import com.huawei.android.remotecontrol.server.PhoneFinderServer;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Opening the phone finder: account, push token, activation with the server, query and logoff. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationServiceTest {
    private Application app;
    private PhoneFinderServer server;
    private ServiceController<RegistrationService> controller;
    private Messenger service;
    /**
     * Only the main-looper handler adds to this list; waitFor conditions and assertions read it
     * after idling that looper.
     */
    private final List<Integer> replies = new ArrayList<Integer>();
    private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(msg.what);
        }
    });

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PhoneFinderServer();
        // Called before the service is created and before any message is sent.
        server.point(app);
        controller = Robolectric.buildService(RegistrationService.class).create();
        // onBind's IBinder is wrapped so that send() reaches the service's own message handler.
        service = new Messenger(controller.get().onBind(new Intent()));
        Bundle account = new Bundle();
        account.putString("siteId", "1");
        account.putString("userID", "u1");
        account.putString("deviceID", "imei-1");
        account.putString("deviceType", "0");
        account.putString("serviceToken", "st-1");
        // Message 3 carries the account keys (site, user, device, device type, service token) that
        // later messages work from.
        send(3, account);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        // Without replyTo the service has nowhere to answer and replies would stay empty.
        msg.replyTo = replyTo;
        if (data != null) {
            msg.setData(data);
        }
        service.send(msg);
        // idle() delivers the message and any reply the service posted synchronously. Replies from
        // the worker thread arrive later, through waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands each service start the app made to RegistrationService, as Android would. */
    private void deliverStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (RegistrationService.class.getName().equals(started.getComponent().getClassName())) {
                // Every start is delivered with flags 0 and start id 1. Starts aimed at other
                // services are taken off the queue and dropped.
                controller.get().onStartCommand(started, 0, 1);
            }
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls for at most 200 rounds of 50 ms, about ten seconds, and does not fail on timeout;
        // the assertions after it report the failure. The final idle() flushes replies posted
        // after the condition became true.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openPhoneFinderGetsTokenAndActivatesDevice() throws Exception {
        // the phone finder screen marks the switch as being opened before it asks (-1)
        app.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE).edit()
                .putInt("phone_finder_switch_status", -1).commit();
        // Message 1 opens the phone finder.
        send(1, null);
        // the push stand-in answered the token request with a broadcast to the app's push receiver
        deliverStarts();
        // the worker thread notes the registered push token after it told the UI (5)
        waitFor(() -> replies.contains(5) && app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING",
                Context.MODE_PRIVATE).getBoolean("pushtoken_has_been_registered", false));

        assertTrue(PhoneFinderPrefs.isPhoneFinderOn(app));
        // 5 must be the last reply, not merely one of them, so no later failure code may follow
        // it.
        assertEquals(Integer.valueOf(5), replies.get(replies.size() - 1));
        assertTrue(server.isActive("imei-1"));
        assertNotNull(server.getDevice("imei-1").optString("pushToken", null));
        assertTrue(app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE)
                .getBoolean("pushtoken_has_been_registered", false));
    }

    @Test
    public void queryOfDeviceTheServerDoesNotKnowClosesFinder() throws Exception {
        PhoneFinderPrefs.setPhoneFinderOn(true, app);
        // Message 8 queries the device. In this test imei-1 was never activated on the server, so
        // the query closes the finder and reply 7 reaches the UI.
        send(8, null);
        waitFor(() -> !PhoneFinderPrefs.isPhoneFinderOn(app));

        assertFalse(PhoneFinderPrefs.isPhoneFinderOn(app));
        assertTrue(replies.contains(7));
    }

    @Test
    public void serverDownLeavesFinderOffAndTellsUi() throws Exception {
        // The server is stopped before the open request, so the request cannot reach it. The token
        // flag is set first, so this run starts from an already registered push token.
        server.stop();
        app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit()
                .putBoolean("pushtoken_has_been_registered", true).commit();
        send(1, null);
        waitFor(() -> replies.contains(6));

        assertFalse(PhoneFinderPrefs.isPhoneFinderOn(app));
        assertTrue(replies.contains(6));
    }

    @Test
    public void logoffDeactivatesAndKeepsOnlySimSerial() throws Exception {
        // Runs the whole open flow, including its assertions, to reach an activated device with a
        // push token.
        openPhoneFinderGetsTokenAndActivatesDevice();
        app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit()
                .putString("registed_sim_sn", "sn").commit();
        // Message 4 logs off, and reply 9 marks that it has finished.
        send(4, null);
        waitFor(() -> replies.contains(9));

        assertFalse(server.isActive("imei-1"));
        assertEquals("sn", app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE)
                .getString("registed_sim_sn", null));
        // Logoff clears the account entries, such as the user ID key, from SETTING, while the SIM
        // serial written above survives.
        assertFalse(app.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE)
                .contains("AccountInfoUtiluserID"));
    }
}
