package com.huawei.android.hicloud.backup.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.huawei.android.hicloud.backup.BackupTestEnv;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scheduled auto backup: the SMS alarm reaches AlarmNotifyReceiver, which starts the backup
 * service; the service backs the messages up while the SMS switch is on.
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
        this.app.sendBroadcast(new Intent("atuobackupsmstimeraction").setClass(this.app, AlarmNotifyReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(this.app).getNextStartedService();
        assertEquals("autobackupaction", started.getAction());
        return started;
    }

    @Test
    public void smsAlarmBacksUpWhileTheSwitchIsOn() throws Exception {
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", true);
        Intent started = fireSmsAlarm();
        Robolectric.buildService(BackupLogicService.class, started).create().startCommand(0, 1);
        JSONObject device = null;
        for (int i = 0; i < 400 && device == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            device = this.env.server.getDevices("1001").get("dev1");
            Thread.sleep(50);
        }
        assertEquals(1, device.getJSONObject("modules").getJSONObject("sms").getInt("count"));
    }

    @Test
    public void switchOffMeansNoBackup() throws Exception {
        CloudBackupSettings.getInstance(this.app).setBoolean("autosmslistkey", false);
        Intent started = fireSmsAlarm();
        Robolectric.buildService(BackupLogicService.class, started).create().startCommand(0, 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.env.server.getDevices("1001").isEmpty());
    }
}
