/*
 * Runs the app's one-time start-up work when the process is created. It first sets up the shared
 * libraries and facades. It then walks a chain of persisted upgrade flags in BackupConfigManager
 * that move old backup, cloud photo and Wi-Fi settings into their current preference keys, and
 * each step sets its flag so it runs once. The private helpers read and write the same two
 * preference files, the sync settings file and the cloud photo file, and callers pass them results
 * such as whether defaults were applied. After migration the class publishes itself through
 * getInstance, caches the feature check for isWifiNeeded and hands the current account fields to
 * the remote control manager.
 */
package com.huawei.android.hicloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.cloudspace.manager.CloudSpaceInitializer;
import com.huawei.android.hicloud.commonlib.startup.CommonLibInitializer;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.provider.CloudSwitchProvider;
import com.huawei.android.hicloud.commonlib.hms.lifecycle.HmsCallbackManager;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.icloudpay.CloudPayFacade;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.SharedPrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.remotecontrol.RemoteControlManager;
import com.huawei.android.util.AppInfoUtil;

public class HicloudApplication extends Application {
    /**
     * Assigned only near the end of onCreate, so getInstance returns null until that point has
     * run, including while the initializers called earlier in onCreate are running.
     */
    private static HicloudApplication sInstance = null;
    /**
     * Snapshot of the feature check taken once in onCreate; unlike isInitialized, it does not
     * follow later changes.
     */
    private boolean mWifiNeeded = false;
    /**
     * Held only in memory: true for the process in which upgrade step seven was first recorded,
     * until clearUpdateSevenPending runs; later launches see the persisted flag and leave it
     * false.
     */
    private boolean mUpdateSevenPending = false;

    public static HicloudApplication getInstance() {
        return sInstance;
    }

    /** Whether the app's features are enabled on this device (the screens' full layout). */
    public final boolean isInitialized() {
        return AppInfoUtil.isFeatureEnabled(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HmsCallbackManager.getInstance().init(getApplicationContext());
        registerActivityLifecycleCallbacks(HmsCallbackManager.getInstance().getActivityLifecycleCallbacks());
        // Stores the application context globally; the HTTP helpers later read it through
        // AppContextHolder.getContext() for their local broadcasts.
        AppContextHolder.setContext(getApplicationContext());
        CloudGalleryFacade.init(getApplicationContext());
        CloudPayFacade.initialize(getApplicationContext());
        CloudSpaceInitializer.getInstance().init(getApplicationContext());
        CommonLibInitializer.init(getApplicationContext());
        Context applicationContext = getApplicationContext();
        // Looks up this process's name by its pid; the check below compares it with the package
        // name, which Android uses as the default process name.
        String processName = SystemUtil.getProcessName(applicationContext, android.os.Process.myPid());
        // Only the main process initializes the account module
        if (!TextUtils.isEmpty(processName) && processName.equals(applicationContext.getPackageName())) {
            AccountCleaner.getInstance().init(applicationContext);
        }
        BackupConfigManager config = BackupConfigManager.getInstance(this);
        // When the stored account type equals the value checked here, it is overwritten with "0"
        // and the stored account info is cleared; after the overwrite the check no longer matches,
        // so this reset happens once.
        SharedPreferences sharedPreferences = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        if ("com.huawei.cloud".equals(sharedPreferences.getString("AccountInfoaccountType", null))) {
            sharedPreferences.edit().putString("AccountInfoaccountType", "0").commit();
            AccountInfo2.clearAccountInfo(getApplicationContext());
        }
        // Settings migration, one step per upgrade key
        if (!config.getFlag("updatekey") && !config.getFlag("updatekeytwo") && !config.getFlag("updatekeythree") && !config.getFlag("updatekeyforth")) {
            // True only when backup was on with no per-item switch set and the helper has just
            // applied defaults; then the item-by-item migration below is skipped and Wi-Fi is
            // forced on for notepad and recording.
            boolean migrated = migrateBackupSwitches();
            if (!migrated) {
                BackupConfigManager backupConfig = BackupConfigManager.getInstance(this);
                // Each old list key that is still stored arms the auto-backup timer for its item.
                if (backupConfig.hasKey("autosmslistkey")) {
                    BackupUtils.setAutoItemBackupTimer(this, "autosmslistkey");
                }
                if (backupConfig.hasKey("autocallloglistkey")) {
                    BackupUtils.setAutoItemBackupTimer(this, "autocallloglistkey");
                }
                // Notepad comes from the old system data list: its switch is enabled and its timer
                // armed only if it was off, and the old list key is removed whenever notepad is
                // found in it.
                if (backupConfig.hasKey("autosysdatalistkey") && backupConfig.isInSysDataList("notepad")) {
                    if (!backupConfig.getSwitch("notepad")) {
                        backupConfig.setSwitch("notepad", true);
                        BackupUtils.setAutoItemBackupTimer(this, "notepad");
                    }
                    backupConfig.removeKey("autosysdatalistkey");
                }
                // Recording is enabled only when its switch is still off, so a switch already on
                // is left alone and no second timer is armed.
                if (backupConfig.hasKey("automediadatalistkey") && backupConfig.isInMediaDataList("recording") && !backupConfig.getSwitch("autorecordingkey")) {
                    backupConfig.setSwitch("autorecordingkey", true);
                    BackupUtils.setAutoItemBackupTimer(this, "autorecordingkey");
                }
                migrateCloudPhotoSwitches();
            }
            migrateWifiCondition(migrated);
            // In this branch the mobile network switch is enabled whether or not defaults were
            // applied.
            enableNet3gSwitch();
            config.setFlag("updatekeyforth", true);
            // login_notify is set together with updatekeyforth in each of the four branches.
            config.setFlag("login_notify", true);
        }
        // Devices with only updatekey: Wi-Fi follows the migration result, and the mobile network
        // and photo steps run only when no defaults were applied.
        if (config.getFlag("updatekey") && !config.getFlag("updatekeytwo") && !config.getFlag("updatekeythree") && !config.getFlag("updatekeyforth")) {
            boolean migrated = migrateBackupSwitches();
            migrateWifiCondition(migrated);
            if (!migrated) {
                enableNet3gSwitch();
                migrateCloudPhotoSwitches();
            }
            config.setFlag("updatekeyforth", true);
            config.setFlag("login_notify", true);
        }
        // With updatekeytwo set, only the mobile network, photo and Wi-Fi steps remain, and Wi-Fi
        // values are copied from storage rather than forced.
        if (config.getFlag("updatekeytwo") && !config.getFlag("updatekeythree") && !config.getFlag("updatekeyforth")) {
            enableNet3gSwitch();
            migrateCloudPhotoSwitches();
            migrateWifiCondition(false);
            config.setFlag("updatekeyforth", true);
            config.setFlag("login_notify", true);
        }
        // With updatekeythree set, only the photo and Wi-Fi steps remain.
        if (config.getFlag("updatekeythree") && !config.getFlag("updatekeyforth")) {
            migrateCloudPhotoSwitches();
            migrateWifiCondition(false);
            config.setFlag("updatekeyforth", true);
            config.setFlag("login_notify", true);
        }
        // Step five runs once: when cloud photo is not supported it turns off the four cloud photo
        // switches and sets their notify flags, and the step flag is set either way.
        if (!config.getFlag("updatekeyfive")) {
            if (!CloudSwitchProvider.isCloudPhotoSupported(this)) {
                BackupConfigManager backupConfig = BackupConfigManager.getInstance(this);
                SharedPreferences sharedPreferences2 = getSharedPreferences("cloud_photo_cfg", 0);
                sharedPreferences2.edit().putBoolean("cloud_album_switch", false).commit();
                sharedPreferences2.edit().putBoolean("cloud_videoup_switch", false).commit();
                sharedPreferences2.edit().putBoolean("cloud_photoup_switch", false).commit();
                sharedPreferences2.edit().putBoolean("cloud_screenshot_switch", false).commit();
                backupConfig.setFlag("videonotify", true);
                backupConfig.setFlag("photo_notify", true);
                backupConfig.setFlag("screenshot_notify", true);
                backupConfig.setFlag("cloud_photo_notify", true);
            }
            config.setFlag("updatekeyfive", true);
        }
        if (!config.getFlag("updatekeysix")) {
            // An existing sync_contact preference file turns on contact sync, sends the sync
            // config and the send_config local broadcast, and is then deleted.
            if (SharedPrefsUtil.hasPrefsFile(this, "sync_contact")) {
                BackupConfigManager.getInstance(this).setSwitch("synccontactkey", true);
                AccountSyncHelper.sendSyncConfig(this);
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.send_config");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                SharedPrefsUtil.deletePrefsFile(this, "sync_contact");
            }
            // The stored contact sync return code is reset to 0 whether or not the old file
            // existed.
            getSharedPreferences("sync_contact_spfile", 0).edit().putInt("synccontactkey_retcode", 0).commit();
            config.setFlag("updatekeysix", true);
        }
        // The flag is persisted at once and the work is only marked pending in memory, so code
        // reading isUpdateSevenPending must act on it in this process; the mark is not restored on
        // later launches.
        if (!config.getFlag("updatekeyseven")) {
            config.setFlag("updatekeyseven", true);
            this.mUpdateSevenPending = true;
        }
        SystemUtil.init();
        CloudGalleryHelper.start();
        // The instance is published only after every migration step above has run.
        sInstance = this;
        // Same check as isInitialized, cached once for isWifiNeeded.
        this.mWifiNeeded = AppInfoUtil.isFeatureEnabled(getApplicationContext());
        Bundle bundle = new Bundle();
        // siteId passes through String.valueOf, so it is sent as text; the account bundle is
        // handed to the remote control manager with false on every start.
        bundle.putString("siteId", String.valueOf(AccountInfo2.getInstance(this).getSiteId()));
        bundle.putString("serviceToken", String.valueOf(AccountInfo2.getInstance(this).getServiceToken(this)));
        bundle.putString("deviceID", AccountInfo2.getInstance(this).getDeviceId());
        bundle.putString("deviceType", AccountInfo2.getInstance(this).getDeviceType());
        bundle.putString("serviceToken", AccountInfo2.getInstance(this).getServiceToken(this));
        bundle.putString("userID", AccountInfo2.getInstance(this).getUserId());
        RemoteControlManager.getInstance().updateAccountInfo(bundle, Boolean.valueOf(false));
    }

    /**
     * Applies default backup switches when the master backup switch is on but none of the eight
     * per-item switches is set. SMS, call log, notepad and recording are enabled and all
     * auto-backup timers are armed. When cloud photo is supported, the four cloud photo switches
     * and their notify flags are also set. Returns true only in that case; otherwise it changes
     * nothing and returns false, which sends callers to the item-by-item migration.
     */
    private boolean migrateBackupSwitches() {
        boolean migrated = true;
        BackupConfigManager config = BackupConfigManager.getInstance(this);
        SharedPreferences sharedPreferences = getSharedPreferences("cloud_photo_cfg", 0);
        // Backup is on but no per-module switch has been set yet
        if (config.getSwitch("isopenbackup") && !config.getSwitch("autosmslistkey") && !config.getSwitch("autocallloglistkey")
                && !config.getSwitch("automediadatalistkey") && !config.getSwitch("autosysdatalistkey") && !config.getSwitch("notepad")
                && !config.getSwitch("autorecordingkey") && !config.getSwitch("autovideokey") && !config.getSwitch("uploadphotokey")) {
            config.setSwitch("autosmslistkey", true);
            config.setSwitch("autocallloglistkey", true);
            config.setSwitch("notepad", true);
            config.setSwitch("autorecordingkey", true);
            BackupUtils.setAllAutoBackupTimer(this);
            if (CloudSwitchProvider.isCloudPhotoSupported(this)) {
                sharedPreferences.edit().putBoolean("cloud_album_switch", true).commit();
                sharedPreferences.edit().putBoolean("cloud_photoup_switch", true).commit();
                sharedPreferences.edit().putBoolean("cloud_videoup_switch", true).commit();
                sharedPreferences.edit().putBoolean("cloud_screenshot_switch", true).commit();
                config.setFlag("cloud_photo_notify", true);
                config.setFlag("photo_notify", true);
                config.setFlag("videonotify", true);
                config.setFlag("screenshot_notify", true);
            }
        } else {
            migrated = false;
        }
        return migrated;
    }

    /**
     * Turns on cloud photo upload switches based on old settings. Video comes from the
     * autovideokey flag, or from a video entry in the old media list while the video switch is
     * off. Photo and screenshot come from the uploadphotokey flag or their own media list entries.
     * Each match also enables the album switch and sets its notify flag. Example: with no flags
     * and a media list holding only photo, album and photo upload are enabled, photo_notify is
     * set, and cloud_photo_notify follows because the album switch is now on.
     */
    private void migrateCloudPhotoSwitches() {
        SharedPreferences sharedPreferences = getSharedPreferences("cloud_photo_cfg", 0);
        BackupConfigManager config = BackupConfigManager.getInstance(this);
        if (config.getFlag("autovideokey") || (config.hasKey("automediadatalistkey") && config.isInMediaDataList("video") && !config.getSwitch("autovideokey"))) {
            sharedPreferences.edit().putBoolean("cloud_album_switch", true).commit();
            sharedPreferences.edit().putBoolean("cloud_videoup_switch", true).commit();
            config.setFlag("videonotify", true);
        }
        if (config.getFlag("uploadphotokey") || (config.hasKey("automediadatalistkey") && config.isInMediaDataList("photo"))) {
            sharedPreferences.edit().putBoolean("cloud_album_switch", true).commit();
            sharedPreferences.edit().putBoolean("cloud_photoup_switch", true).commit();
            config.setFlag("photo_notify", true);
        }
        if (config.getFlag("uploadphotokey") || (config.hasKey("automediadatalistkey") && config.isInMediaDataList("screenshot"))) {
            sharedPreferences.edit().putBoolean("cloud_album_switch", true).commit();
            sharedPreferences.edit().putBoolean("cloud_screenshot_switch", true).commit();
            config.setFlag("screenshot_notify", true);
        }
        // Also true when the album switch was already on from earlier, so cloud_photo_notify can
        // be set without any match above.
        if (sharedPreferences.getBoolean("cloud_album_switch", false)) {
            config.setFlag("cloud_photo_notify", true);
        }
    }

    /**
     * With forceWifiOnly true, both Wi-Fi flags are forced on. Otherwise they are copied from
     * need_wifi_condition if present (default false), else from autobackup_need_wifi (default
     * true), and the source key is removed.
     */
    private void migrateWifiCondition(boolean forceWifiOnly) {
        SharedPreferences sharedPreferences = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        if (forceWifiOnly) {
            sharedPreferences.edit().putBoolean("notepad_need_wifi_condition", true).commit();
            sharedPreferences.edit().putBoolean("recording_need_wifi_condition", true).commit();
        } else if (!sharedPreferences.contains("need_wifi_condition")) {
            // The source value is read before the remove below is committed; once it is removed,
            // the default would be returned instead.
            sharedPreferences.edit().putBoolean("notepad_need_wifi_condition", sharedPreferences.getBoolean("autobackup_need_wifi", true)).commit();
            sharedPreferences.edit().putBoolean("recording_need_wifi_condition", sharedPreferences.getBoolean("autobackup_need_wifi", true)).commit();
            sharedPreferences.edit().remove("autobackup_need_wifi").commit();
        } else if (sharedPreferences.contains("need_wifi_condition")) {
            sharedPreferences.edit().putBoolean("notepad_need_wifi_condition", sharedPreferences.getBoolean("need_wifi_condition", false)).commit();
            sharedPreferences.edit().putBoolean("recording_need_wifi_condition", sharedPreferences.getBoolean("need_wifi_condition", false)).commit();
            sharedPreferences.edit().remove("need_wifi_condition").commit();
        }
    }

    /**
     * Sets the mobile network switch to true only when the key already exists; a missing key stays
     * missing.
     */
    private void enableNet3gSwitch() {
        SharedPreferences sharedPreferences = getSharedPreferences("cloud_photo_cfg", 0);
        if (sharedPreferences.contains("net_3g_switch")) {
            sharedPreferences.edit().putBoolean("net_3g_switch", true).commit();
        }
    }

    /**
     * Returns the value cached in onCreate, not a fresh feature check.
     */
    public final boolean isWifiNeeded() {
        return this.mWifiNeeded;
    }

    public final boolean isUpdateSevenPending() {
        return this.mUpdateSevenPending;
    }

    /**
     * Clears only the in-memory mark; the persisted updatekeyseven flag stays set, so the step is
     * not offered again after a restart.
     */
    public final void clearUpdateSevenPending() {
        this.mUpdateSevenPending = false;
    }
}
