package com.huawei.android.hicloud.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.hicloud.AppStartTest;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.AccountLoginManager;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.remotecontrol.registration.RegistrationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The boot, package-removed and account lock broadcasts as the system and the HwID app send them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonReceiversTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AccountInfo2.clearAccountInfo(app);
        // No sign-in running: an earlier test's screen may have started one (auth failed) that no HwID answers.
        AccountLoginManager.getInstance().resetLoggingIn();
        // The backup switches live in a process-wide singleton that outlives each test's Application.
        CloudBackupSettings.getInstance(app).clearAll();
        // The gallery service (part 02, tested on its side) is not bound here: its switch change goes nowhere.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CloudGallaryService.class));
        // An unlocked account is handed to phone finder by binding its registration service, as Android would create it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RegistrationService.class),
                Robolectric.setupService(RegistrationService.class).onBind(new Intent("com.huawei.remotecontrol.intent.action.REGISTRATION")));
    }

    private void signIn() {
        Bundle account = new Bundle();
        account.putString("accountName", "carol@example.com");
        account.putString("serviceToken", "token-c");
        account.putString("userId", "30003");
        AccountInfo2.saveAccount(account, app);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean backupServiceStarted() {
        Intent started;
        boolean found = false;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            found |= BackupLogicService.class.getName().equals(started.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void bootRestartsTheBackupServiceOnlyForASignedInUserWithAutoBackupOn() {
        BackupConfigManager.getInstance(app).setSwitch("autosmslistkey", true);
        backupServiceStarted();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse("nobody signed in", backupServiceStarted());

        signIn();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(backupServiceStarted());

        // The started service watches SMS, call log, contacts and calendar for the auto backup.
        ServiceController<BackupLogicService> service = Robolectric.buildService(BackupLogicService.class).create();
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(Uri.parse("content://sms")).isEmpty());
        assertFalse(shadowOf(app.getContentResolver()).getContentObservers(android.provider.CallLog.Calls.CONTENT_URI).isEmpty());
        service.destroy();
    }

    @Test
    public void removedAppLosesItsCloudPhotoSetting() {
        HiCloudUtil.addName("com.example.camera");
        app.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("com.example.camera", true)
                .putBoolean("com.example.other", true).commit();

        // Robolectric matches manifest receivers by action only, so an intent with a package: uri finds none;
        // the receiver gets it here as Android would hand it over.
        new BackupCommonRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.camera")));
        new BackupCommonRecevier().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));

        assertFalse(HiCloudUtil.getNames().contains("com.example.camera"));
        assertFalse(app.getSharedPreferences("cloud_photo_cfg", 0).contains("com.example.camera"));
        assertTrue("not in the app list: left alone", app.getSharedPreferences("cloud_photo_cfg", 0).contains("com.example.other"));
    }

    @Test
    public void execCommandReturnsAnOutputLargerThanThePipeBuffer() throws Exception {
        // seq 30000 writes about 170 KB to standard output and nothing to its error output.
        final String[] result = new String[1];
        Thread run = new Thread(() -> result[0] = HiCloudUtil.execCommand(new String[] {"seq", "30000"}));
        run.setDaemon(true);
        run.start();
        run.join(20000);
        assertNotNull("the command is still running", result[0]);
        assertTrue(result[0].startsWith("\n1\n2\n"));
        assertTrue(result[0].endsWith("\n29999\n30000\n"));
    }

    @Test
    public void accountLockStopsEveryAutoBackupUntilUnlockAndIsIgnoredWhenSignedOut() throws Exception {
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_LOCK"));
        assertNull(lockFlag());

        signIn();
        for (String key : new String[] {"autosmslistkey", "autocallloglistkey", "notepad", "autorecordingkey"}) {
            CloudBackupSettings.getInstance(app).setBoolean(key, true);
        }
        BackupUtils.setAllAutoBackupTimer(app);
        assertEquals(4, backupAlarms());
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_LOCK"));
        assertNotNull(lockFlag());
        AppStartTest.waitFor(() -> backupAlarms() == 0);

        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_UNLOCK"));
        assertNull(lockFlag());
        assertEquals(4, backupAlarms());
    }

    /** The auto backup alarms set, one per module (SMS, call log, notepad, recordings). */
    private int backupAlarms() {
        int count = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            count += shadowOf(alarm.operation).getSavedIntent().getAction().startsWith("atuobackup") ? 1 : 0;
        }
        return count;
    }

    private Boolean lockFlag() {
        return app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).contains("hwid_account_locked") ? Boolean.TRUE : null;
    }
}
