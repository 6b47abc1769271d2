package com.huawei.android.hicloud.common.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.util.HiCloudUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }

    @Test
    public void removedAppLosesItsCloudPhotoSetting() {
        HiCloudUtil.addName("com.example.camera");
        app.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("com.example.camera", true)
                .putBoolean("com.example.other", true).commit();

        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.camera")));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));

        assertFalse(HiCloudUtil.isInPackageList("com.example.camera"));
        assertFalse(app.getSharedPreferences("cloud_photo_cfg", 0).contains("com.example.camera"));
        assertTrue("not in the app list: left alone", app.getSharedPreferences("cloud_photo_cfg", 0).contains("com.example.other"));
    }

    @Test
    public void accountLockIsKeptUntilUnlockAndIgnoredWhenSignedOut() {
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_LOCK"));
        assertNull(lockFlag());

        signIn();
        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_LOCK"));
        assertNotNull(lockFlag());

        send(new Intent("com.huawei.hwid.ACTION_ACCOUNT_UNLOCK"));
        assertNull(lockFlag());
    }

    private Boolean lockFlag() {
        return app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).contains("hwid_account_locked") ? Boolean.TRUE : null;
    }
}
