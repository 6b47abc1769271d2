/*
 * Checks the SIM-change flow: a SIM_STATE_CHANGED broadcast stores the current SIM serial as the
 * reference and schedules an alarm, and SimChangeService later compares the present serial with
 * that reference. setUp builds the shared starting point: a ready SIM with serial "8986-A", both
 * phone-state permissions, and one account whose user data holds userId "u1". Each test follows
 * the same order: store the reference first, then optionally swap the serial, then start the
 * service. The main looper is idled so posted work has run before the assertions.
 */
package com.huawei.hwid.simchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.huawei.hwid.simchange.service.SimChangeService;
import com.huawei.hwid.simchange.util.SimChangeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimChangeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any test runs, so the code under test can read the SIM state and serial
        // in every case.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PRIVILEGED_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        setSim("8986-A");
        Account account = new Account("ann@example.com", "com.huawei.hwid");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // This userId is the value the stored record must begin with ("u1|") once the account is
        // blocked.
        AccountManager.get(app).setUserData(account, "userId", "u1");
    }

    /**
     * Only the reported serial changes; the SIM state set in setUp stays ready.
     */
    private void setSim(String serial) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
    }

    @Test
    public void theReceiverKeepsTheSimAndSchedulesTheCheck() {
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        // The receiver runs on the main looper, so it must be drained before the preferences and
        // the alarm are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8986-A", app.getSharedPreferences("hwid_simchange", 0).getString("reference_sim", null));
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void anotherSimBlocksTheAccount() {
        // Stores "8986-A" as the reference before the serial becomes "8986-B", so the service run
        // sees a mismatch.
        SimChangeHelper.handleSimStateChanged(app);
        // Starting from "normal" means the "blocked" asserted below can only come from the service
        // run.
        SimChangeHelper.writeAccountStatus(app, "ann@example.com", "normal");
        setSim("8986-B");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(SimChangeService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("blocked", SimChangeHelper.getAccountStatus(app));
        assertTrue(app.getSharedPreferences("hwid_simchange", 0).getString("records", "").startsWith("u1|"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3001));
    }

    @Test
    public void theSameSimChangesNothing() {
        // No status is written here, so the "normal" asserted below is what getAccountStatus
        // reports after a check where reference and current serial are both "8986-A".
        SimChangeHelper.handleSimStateChanged(app);
        Robolectric.buildService(SimChangeService.class, new Intent()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("normal", SimChangeHelper.getAccountStatus(app));
    }
}
