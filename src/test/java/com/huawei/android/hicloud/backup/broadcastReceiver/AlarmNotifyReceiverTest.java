/*
 * Tests scheduled auto backup, from the alarm broadcast to the server. fireAlarm sends an alarm
 * action straight to AlarmNotifyReceiver, runs the main looper and takes the service start the
 * receiver recorded, checking that its action is autobackupaction. The test then builds
 * BackupLogicService itself with that intent and delivers the start commands. The setup inserts
 * one SMS so a backup has something to upload, and the server's record for user 1001 and device
 * dev1 is polled to see what arrived.
 */
package com.huawei.android.hicloud.backup.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;

import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.ui.activity.ModuleOperateActivityTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Scheduled auto backup: a module's alarm reaches AlarmNotifyReceiver, which starts the backup
 * service; the service backs the module up while its switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotifyReceiverTest {
    private Application app;
    private BackupTestEnv env;

    @Before
    public void setUp() throws Exception {
        this.app = RuntimeEnvironment.getApplication();
        this.env = new BackupTestEnv(this.app);
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "alarm");
        sms.put("date", 1700000000000L);
        sms.put("type", 1);
        sms.put("read", 1);
        this.app.getContentResolver().insert(Uri.parse("content://sms"), sms);
    }

    @After
    public void stop() {
        this.env.stop();
    }

    private Intent fireSmsAlarm() {
        return fireAlarm("atuobackupsmstimeraction");
    }

    private Intent fireAlarm(String action) {
        this.app.sendBroadcast(new Intent(action).setClass(this.app, AlarmNotifyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the intent is taken from
        // the shadow and the service is built by hand.
        Intent started = shadowOf(this.app).getNextStartedService();
        assertEquals("autobackupaction", started.getAction());
        return started;
    }

    /** The SMS and call log alarms go off at the same minute: each backs up its own module. */
    @Test
    public void smsAndCallLogAlarmsBackUpWhileTheSwitchesAreOn() throws Exception {
        // This provider serves CallLog.AUTHORITY, so the call inserted next is what the call log
        // backup reads.
        Robolectric.setupContentProvider(ModuleOperateActivityTest.CallLogProvider.class, CallLog.AUTHORITY);
        ContentValues call = new ContentValues();
        call.put("number", "10010");
        this.app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", true);
        CloudBackupSettings.getInstance(this.app).setBoolean("autocallloglistkey", true);
        // Both alarms fire before the service exists; their intents then reach one service
        // instance as start ids 1 and 2, as when both go off in the same minute.
        Intent calls = fireAlarm("atuobackupcallogtimeraction");
        ServiceController<BackupLogicService> service = Robolectric.buildService(BackupLogicService.class, fireSmsAlarm());
        service.create().startCommand(0, 1);
        service.get().onStartCommand(calls, 0, 2);
        JSONObject device = null;
        // Polls until the device record has two modules, since the SMS and call log uploads may
        // finish in either order; 400 rounds of 50 ms bound the wait at about 20 s.
        for (int i = 0; i < 400 && (device == null || device.getJSONObject("modules").length() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            device = this.env.server.getDevices("1001").get("dev1");
            Thread.sleep(50);
        }
        // One SMS and one call, each counted under its own module.
        assertEquals(1, device.getJSONObject("modules").getJSONObject("sms").getInt("count"));
        assertEquals(1, device.getJSONObject("modules").getJSONObject("calllog").getInt("count"));
        // Destroys the service so it is gone before the next test builds its own.
        service.destroy();
    }

    @Test
    public void switchOffMeansNoBackup() throws Exception {
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", false);
        Intent started = fireSmsAlarm();
        Robolectric.buildService(BackupLogicService.class, started).create().startCommand(0, 1);
        // With nothing backed up there is no answer to wait for, so the test sleeps 500 ms, drains
        // the looper and then expects no device on the server.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.env.server.getDevices("1001").isEmpty());
    }
}
