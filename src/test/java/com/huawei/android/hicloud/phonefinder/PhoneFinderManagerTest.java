/*
 * Tests the messages PhoneFinderManager sends to the phone finder's registration service. setUp
 * registers a Messenger whose main-looper handler copies each incoming message into received as
 * the binder Robolectric returns when the app binds RegistrationService, and saves an account. One
 * test checks the fields sent on log-on; the other checks the open request, answers it through the
 * request's replyTo, and reads the stored switch status.
 */
package com.huawei.android.hicloud.phonefinder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.remotecontrol.registration.RegistrationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge to phone finder: the app hands the signed-in account to the phone finder's
 * registration service over a Messenger, and follows its answer to an open request.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneFinderManagerTest {
    private Application app;
    private final List<Message> received = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegistrationService.class), service.getBinder());
        Bundle account = new Bundle();
        account.putString("accountName", "erin@example.com");
        account.putString("serviceToken", "token-e");
        account.putString("userId", "50005");
        // siteId is saved as an int; the log-on test expects it to arrive as the string "2".
        account.putInt("siteId", 2);
        AccountInfo2.saveAccount(account, app);
    }

    @Test
    public void logOnSendsTheAccountToPhoneFinder() {
        PhoneFinderManager.logOn(app);
        // Idling runs the service connection and the handler, so received is filled before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        Message logOn = received.get(0);
        assertEquals(3, logOn.what);
        assertEquals("50005", logOn.getData().getString("userID"));
        assertEquals("token-e", logOn.getData().getString("serviceToken"));
        assertEquals("2", logOn.getData().getString("siteId"));
    }

    @Test
    public void openAnsweredWithSuccessTurnsTheRequestedSwitchOn() throws RemoteException {
        // The status starts at -1 so that a stored 1 can only have been written after the reply.
        app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit().putInt("phone_finder_switch_status", -1).commit();
        PhoneFinderManager.openPhoneFinder(app);
        shadowOf(Looper.getMainLooper()).idle();
        // An open request arrives as message 1 and carries a replyTo messenger, which the test
        // answers on.
        assertEquals(1, received.get(0).what);

        // Reply 5 is what the test sends as a success; the manager's reply handler runs once the
        // looper is idled.
        received.get(0).replyTo.send(Message.obtain(null, 5));
        shadowOf(Looper.getMainLooper()).idle();

        // The default of 0 differs from the expected 1, so a missing key also fails.
        assertEquals(1, app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getInt("phone_finder_switch_status", 0));
    }
}
