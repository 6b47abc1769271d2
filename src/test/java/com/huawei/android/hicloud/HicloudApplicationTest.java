/*
 * Drives HicloudApplication.onCreate against stored flags and preferences set by hand, and checks
 * which one-time settings migrations it applies. The application object and the backup settings
 * singleton live on between onCreate calls. So each test first wipes the backup settings, the sync
 * settings file and the cloud photo file. It then stores the flags of an older install, calls
 * onCreate again and reads the results back through the same BackupConfigManager and
 * SharedPreferences handles.
 */
package com.huawei.android.hicloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-time settings migrations that onCreate runs, each selected by the stored upgrade flags. */
@RunWith(RobolectricTestRunner.class)
public class HicloudApplicationTest {
    private HicloudApplication app;
    private BackupConfigManager config;
    /**
     * The file that holds the account fields and the per-module Wi-Fi conditions that the
     * migrations rewrite.
     */
    private SharedPreferences sync;
    private SharedPreferences photo;

    @Before
    public void freshSettings() {
        app = (HicloudApplication) RuntimeEnvironment.getApplication();
        // The backup settings are a process-wide singleton that keeps the first context it was given.
        config = BackupConfigManager.getInstance(app);
        sync = app.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE);
        photo = app.getSharedPreferences("cloud_photo_cfg", Context.MODE_PRIVATE);
        // The first onCreate already ran and stored its flags: start again from an old install.
        CloudBackupSettings.getInstance(app).clearAll();
        // commit rather than apply, so the wipe is written before onCreate reads these files.
        sync.edit().clear().commit();
        photo.edit().clear().commit();
    }

    @Test
    public void backupOnWithNoModuleSwitchTurnsOnTheDefaultsOnce() {
        // Backup is on, but no module switch and no upgrade flag is set: the case that takes the
        // defaults path.
        config.setSwitch("isopenbackup", true);
        app.onCreate();
        for (String key : new String[]{"autosmslistkey", "autocallloglistkey", "notepad", "autorecordingkey"}) {
            assertTrue(key, config.getSwitch(key));
        }
        // The defaults path forces Wi-Fi only for notepad and recording.
        assertTrue(sync.getBoolean("notepad_need_wifi_condition", false));
        assertTrue(config.getFlag("updatekeyforth"));
        assertTrue(config.getFlag("login_notify"));

        // One default is switched off by hand; if the defaults path ran on the second onCreate, it
        // would turn it back on.
        config.setSwitch("notepad", false);
        app.onCreate();
        assertFalse("a stored flag keeps the migration from running again", config.getSwitch("notepad"));
    }

    @Test
    public void fromUpdateKeyThreeOnlyTheWifiSettingIsCarriedOver() {
        // With updatekeythree stored the defaults path is skipped, which is why the SMS switch
        // stays off below; only the old single Wi-Fi key is split into per-module keys and then
        // removed.
        config.setFlag("updatekeythree", true);
        sync.edit().putBoolean("need_wifi_condition", true).commit();
        app.onCreate();
        assertTrue(sync.getBoolean("notepad_need_wifi_condition", false));
        assertTrue(sync.getBoolean("recording_need_wifi_condition", false));
        assertFalse(sync.contains("need_wifi_condition"));
        assertFalse(config.getSwitch("autosmslistkey"));
    }

    @Test
    public void withoutCloudPhotoSupportThePhotoSwitchesGoOff() {
        photo.edit().putBoolean("cloud_album_switch", true).putBoolean("cloud_photoup_switch", true).commit();
        app.onCreate();
        // No gallery provider answers here, so cloud photo counts as unsupported.
        assertFalse(photo.getBoolean("cloud_album_switch", true));
        assertFalse(photo.getBoolean("cloud_photoup_switch", true));
        assertTrue(config.getFlag("cloud_photo_notify"));
        assertTrue(config.getFlag("updatekeyfive"));
    }

    @Test
    public void anOldCloudAccountTypeIsResetAndTheAccountCleared() {
        // A user ID is stored next to the type to show that the whole account goes, not only the
        // type key.
        sync.edit().putString("AccountInfoaccountType", "com.huawei.cloud").putString("AccountInfouserID", "42").commit();
        app.onCreate();
        // The type is first reset to "0", then the account clearing removes it with the rest.
        assertNull(sync.getString("AccountInfoaccountType", null));
        assertNull(sync.getString("AccountInfouserID", null));
    }
}
