/*
 * Tears down the signed-in account and app state by clearing sync, preference files, alarms and
 * notifications, then either scheduling a delayed exit or killing the process. Static flags record
 * service and init state shared by all instances. Each instance holds a context, an optional
 * dialog, a lazily loaded settings preferences handle and a timer. resetPhoneFinder reads the
 * phone-finder switch before its wipe, then either waits 20 seconds through a reset task or goes
 * straight to exitGalleryAndSync, which schedules its own exit task after 10 seconds. The
 * remaining methods report sign-in, cloud album and upload status from stored preferences and
 * helper queries.
 */
package com.huawei.android.hicloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.nsp.NSUserInfo;
import com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.hisync.model.SyncItem;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.icloudpay.CloudPayLauncher;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.hicloud.sync.persistence.db.SyncDBManager;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class NewHiSyncUtil {
    /**
     * Guards exitCount so that only one quitApp call stops the services and kills the process.
     */
    private static final Object LOCK = new Object();
    private static boolean serviceRunning = false;
    private static boolean initialized = false;
    /**
     * Goes from 0 to 1 on the first quitApp and is never reset, so later callers skip the kill
     * block.
     */
    private static int exitCount = 0;
    /**
     * dismissDialog dismisses and clears this only when the context is a live activity.
     */
    private AlertDialog dialog = null;
    Context context = null;
    /**
     * Loaded on first use by clearAccountData or resetPhoneFinder from the sync settings file.
     */
    private SharedPreferences settingsPrefs;
    private Timer timer;

    public interface DialogBtnEven {
    }

    public NewHiSyncUtil(Context ctx) {
        this.context = ctx;
    }

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialize) {
        initialized = initialize;
    }

    public static void setServiceRunning(boolean running) {
        serviceRunning = running;
    }

    // A sync screen (contacts, WLAN) is in the foreground.
    private static boolean inSyncPage;

    public static void setInSyncPage(boolean visible) {
        inSyncPage = visible;
    }

    /**
     * If the context is not an Activity, or is destroyed or finishing, the dialog is left alone
     * and the reference kept, so a later call can try again.
     */
    public final void dismissDialog() {
        if (this.dialog == null) {
            return;
        }
        boolean activityIsValid;
        if (!(this.context instanceof Activity)) {
            activityIsValid = false;
        } else if (((Activity) this.context).isDestroyed() || ((Activity) this.context).isFinishing()) {
            LogUtil.error("NewHiSyncUtil", "Activity is invalid. isDestoryed-->" + ((Activity) this.context).isDestroyed() + " isFinishing-->" + ((Activity) this.context).isFinishing());
            activityIsValid = false;
        } else {
            activityIsValid = true;
        }
        if (activityIsValid) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Signed in means both a non-empty account name and a non-empty access token; a null or empty
     * value for either gives false.
     */
    public final boolean isAccountLoggedIn() {
        if (TextUtils.isEmpty(AccountUtil.getInstance(this.context).getAccountName())
                || TextUtils.isEmpty(AccountUtil.getInstance(this.context).getAccessToken(this.context))) {
            return false;
        }
        return true;
    }

    public final void clearAccountData() {
        if (this.settingsPrefs == null) {
            this.settingsPrefs = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        // The helper instance is discarded; disableSync is static and takes the context directly.
        new AccountSyncHelper(this.context);
        AccountSyncHelper.disableSync(this.context);
        clearAllLocalData(this.context);
        ((NotificationManager) this.context.getSystemService("notification")).cancelAll();
    }

    /**
     * Backup config is cleared and the gallery service told to exit first; the exit itself is left
     * to ExitTimerTask, run once after 10 seconds on a fresh timer.
     */
    public final void exitGalleryAndSync() {
        CloudBackupConfig.clearBackupConfig(this.context);
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.info("NewHiSyncUtil", "send exit msg to gallary service.");
        }
        CloudGalleryHelper.sendExitMessage();
        ((NotificationManager) this.context.getSystemService("notification")).cancelAll();
        TimerTask exitTask = new ExitTimerTask(this);
        // The timer is not stored, so this delayed exit cannot be cancelled from this class.
        new Timer().schedule(exitTask, 10000L);
    }

    public final void quitApp() {
        // The head picture sits at files/headpic/headpic.png; a failed delete is only logged and
        // the exit goes on.
        File headPicFile = new File(new StringBuilder(String.valueOf(this.context.getFilesDir().getPath())).append("/headpic/").toString(), "headpic.png");
        if (headPicFile.exists() && !headPicFile.delete()) {
            LogUtil.warn("NewHiSyncUtil", "delete headpic fail");
        }
        clearAllLocalData(this.context);
        releaseUiExtend();
        AccountCleaner.getInstance().cleanAll();
        synchronized (LOCK) {
            // Only the first caller stops the services and kills the process
            if (exitCount == 0) {
                exitCount++;
                CloudGalleryHelper.release();
                this.context.getApplicationContext().stopService(new Intent(this.context.getApplicationContext(), BackupLogicService.class));
                // Killing the process ends this call, so nothing after quitApp in the same process
                // runs.
                Process.killProcess(Process.myPid());
            }
        }
    }

    /**
     * Shared by clearAccountData and quitApp: it clears the local account, the server data, each
     * listed preference file, the backup config, both alarms and the pay launcher.
     */
    private static void clearAllLocalData(Context context) {
        AccountUtil.clearLocalAccount(context);
        NSUserInfo.cleanServerData();
        // commit() writes each file synchronously, so the wipe is done before the caller
        // continues.
        context.getSharedPreferences("sync_contact_spfile", 0).edit().clear().commit();
        context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbacksettings", 0).edit().clear().commit();
        context.getSharedPreferences("deviceNameSp", 0).edit().clear().commit();
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackupsms", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackup", 0).edit().clear().commit();
        context.getSharedPreferences("cloudbackupreport", 0).edit().clear().commit();
        context.getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0).edit().clear().commit();
        BackupConfigManager.getInstance(context.getApplicationContext()).clearAll();
        AlarmUtil.cancelCloudAlarm(context);
        AlarmUtil.cancelSyncAlarm(context);
        CloudPayLauncher.release();
    }

    public final void resetPhoneFinder() {
        AccountSyncHelper.setSyncEnabled(this.context, true);
        if (this.settingsPrefs == null) {
            this.settingsPrefs = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        // Read first; the value decides below whether to wait on the phone finder or exit at once,
        // with 0 taken as the default when unset.
        int oldSwitchStatus = this.settingsPrefs.getInt("phone_finder_switch_status", 0);
        new AccountSyncHelper(this.context);
        AccountSyncHelper.disableSync(this.context);
        AccountUtil.clearLocalAccount(this.context);
        SyncDBManager.clearAllInfo();
        if (1 == oldSwitchStatus) {
            if (this.settingsPrefs == null) {
                this.settingsPrefs = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
            }
            // The stored switch is removed and the finder logged off only when the system reports
            // the finder enabled; the 20-second delay runs either way.
            if (SystemUtil.isFinderEnabled(this.context)) {
                this.settingsPrefs.edit().remove("phone_finder_switch_status").commit();
                PhoneFinderManager.logOff(this.context);
            }
            // Give the phone finder time to shut down before continuing
            TimerTask resetTask = new PhoneFinderResetTask(this);
            this.timer = new Timer();
            this.timer.schedule(resetTask, 20000L);
            // Returns without calling exitGalleryAndSync; what follows the delay is left to
            // PhoneFinderResetTask.
            return;
        }
        exitGalleryAndSync();
    }

    /**
     * After a new sign-in, phone finder follows its stored switch: when on (1) it is handed the
     * new account, when asked for (-1) it is opened; otherwise nothing happens.
     */
    public final void handlePhoneFinderSwitch() {
        int status = this.context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getInt("phone_finder_switch_status", 0);
        if (1 == status) {
            PhoneFinderManager.logOn(this.context);
        } else if (-1 == status) {
            PhoneFinderManager.openPhoneFinder(this.context);
        }
    }

    /**
     * Clears account UI state before releasing the manager; being static, it is called by quitApp
     * with no extra instance.
     */
    public static void releaseUiExtend() {
        AccountStateManager.getInstance().clearState();
        AccountStateManager.getInstance().release();
    }

    /**
     * True when the cloud album switch is on or any item has backup enabled, and the loop stops at
     * the first enabled item. An empty list falls back to the switch alone, and a null list
     * throws.
     */
    public final boolean hasCloudAlbumItems(List<SyncItem> syncItems) {
        boolean cloudAlbumSwitch = this.context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_switch", false);
        BackupConfigManager manager = BackupConfigManager.getInstance(this.context);
        boolean hasBackup = false;
        for (SyncItem syncItem : syncItems) {
            if (manager.isBackupEnabled(syncItem.getItemId())) {
                hasBackup = true;
                break;
            }
        }
        if (cloudAlbumSwitch || hasBackup) {
            return true;
        }
        return false;
    }

    /**
     * Returns true while a task is running or the gallery reports status 1. A null query result
     * counts as not uploading and leaves the stored preferences unchanged.
     */
    public final boolean syncCloudPhotoStatus() {
        boolean isUploading = false;
        boolean isBackup = TaskManager.isTaskRunning();
        Bundle resultBundle = CloudGalleryHelper.queryGalleryStatus("0");
        if (resultBundle == null) {
            isUploading = false;
        } else {
            isUploading = resultBundle.getInt("status", 0) == 1 ? true : false;
            // On a non-null result, the update time and an uploading marker (4 while uploading, 2
            // otherwise) are saved to the photo preferences.
            long lastSyncTime = resultBundle.getLong("updatetime");
            SharedPreferences pref = this.context.getSharedPreferences("cloud_photo_cfg", 0);
            pref.edit().putLong("cloud_photo_end_time", lastSyncTime).commit();
            if (isUploading) {
                pref.edit().putInt("cloud_photo_uploading", 4).commit();
            } else {
                pref.edit().putInt("cloud_photo_uploading", 2).commit();
            }
        }
        if (isBackup || isUploading) {
            return true;
        }
        return false;
    }
}
