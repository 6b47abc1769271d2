/*
 * Android service that hosts the backup work. onCreate registers receivers for media mount changes
 * and for connectivity and battery events, initialises the task manager, loads settings and binds
 * the cloud gallery service; onDestroy undoes these steps. onStartCommand checks the same intent
 * against four actions one after another: auto-backup dispatch, the LOGIN action, OPENSWITCH for
 * gallery switches, and a third-party login action. Clients reach the service through
 * serviceBinder. Receivers and connection objects reach back into it through package-visible
 * fields such as batteryOk, backupPrefs and the static cloudGallaryService.
 */
package com.huawei.android.hicloud.backup.logic;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.backup.notification.BackupNotification;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.backup.utils.FlagRegistry;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskDispatcher;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.ui.activity.AuthorizationAlertActitivty;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

public class BackupLogicService extends Service {
    /**
     * Static, so it is shared by every instance. It holds the result of bindService and is cleared
     * by resetCloudGallaryBound and onDestroy.
     */
    static boolean isCloudGallaryBound = false;
    /**
     * Static handle returned by getCloudGallaryService. onDestroy unbinds only when this is
     * non-null and the bound flag is set, and then clears both.
     */
    static ICloudGallaryService cloudGallaryService = null;
    final RemoteCallbackList<IRemoteServiceCallback> remoteCallbacks = new RemoteCallbackList();
    private final BackupRemoteServiceStub serviceBinder = new BackupRemoteServiceStub(this);
    private BroadcastReceiver mediaReceiver = null;
    Context appContext = null;
    private BackupTaskManager taskManager = new BackupTaskManager();
    /**
     * Field initialisers run in declaration order, so taskManager is already built when it is
     * passed to the dispatcher here.
     */
    BackupTaskDispatcher taskDispatcher = new BackupTaskDispatcher(this, this.taskManager);
    private BackupLogicService$BackupReceiver connectivityReceiver = null;
    CloudBackupSettings notifySettings = null;
    SharedPreferences backupPrefs = null;
    private SharedPreferences cloudPhotoPrefs = null;
    /**
     * Starts true. BackupReceiver sets it to false on low battery and back to true when it re-arms
     * the notepad or recording timers.
     */
    boolean batteryOk = true;

    static {
        FlagRegistry.setFlag("BackupLogicService");
    }

    static void resetCloudGallaryBound() {
        isCloudGallaryBound = false;
    }

    public static ICloudGallaryService getCloudGallaryService() {
        return cloudGallaryService;
    }

    /**
     * The explicit class name targets the gallery service component inside this package. The bound
     * flag takes bindService's return value, so it is false when binding could not be started.
     * Called from onCreate.
     */
    final void bindCloudGallaryService() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BackupLogicService", "bind cloud gallary service");
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.huawei.android.cg.CloudGallaryService");
        serviceIntent.setClassName(this, CloudGallaryService.class.getName());
        isCloudGallaryBound = bindService(serviceIntent, this.cloudGallaryConnection, 1);
    }

    /**
     * Reuses the existing receiver object if there is one, and registers it for both connectivity
     * and battery changes with a single filter.
     */
    private void registerConnectivityReceiver() {
        if (this.connectivityReceiver == null) {
            this.connectivityReceiver = new BackupLogicService$BackupReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.intent.action.BATTERY_CHANGED");
        registerReceiver(this.connectivityReceiver, filter);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate already registers the receiver. This guard registers it only if the field is
        // still null.
        if (this.connectivityReceiver == null) {
            registerConnectivityReceiver();
        }
        // Auto backup runs only when no backup is running and the setting named by autoItem is
        // true.
        if (intent != null && "autobackupaction".equals(intent.getAction())) {
            String[] autoModuleArray = (String[]) intent.getExtra("autobackupmodule");
            String autoItem = (String) intent.getExtra("autoItem");
            if (!BackupTaskManager.isBackupRunning() && this.notifySettings.getBoolean(autoItem)) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("BackupLogicService", "auto backup logic dispacher");
                }
                // This default ID stays in use when autoItem matches none of the four keys below.
                // Each known key picks its own ID; for example, "notepad" selects 55000016.
                int logicID = 55000001;
                // A null or empty module array means nothing is reported or dispatched, even
                // though the earlier checks passed.
                if (autoModuleArray != null && autoModuleArray.length != 0) {
                    BackupReportUtil.reportKeyValue(getApplicationContext(), "AUTOBACKUP", "1");
                    BackupParams backupParams = new BackupParams();
                    backupParams.put("isAutoBackupOpr", true);
                    backupParams.put("BackupModuleArray", autoModuleArray);
                    if ("autosmslistkey".equals(autoItem)) {
                        logicID = 55000014;
                    } else if ("autocallloglistkey".equals(autoItem)) {
                        logicID = 55000015;
                    } else if ("notepad".equals(autoItem)) {
                        logicID = 55000016;
                    } else if ("autorecordingkey".equals(autoItem)) {
                        logicID = 55000018;
                    }
                    this.taskDispatcher.dispatch(new CodeWithParams(logicID, backupParams));
                }
            }
        }
        // Clears the activity stack, then marks a photo-service login when the source is
        // "gallery". If the user has closed the agreement reminder, it logs in directly; otherwise
        // it opens the authorization screen and passes startSource along.
        if (intent != null && "com.huawei.android.ds.LOGIN".equals(intent.getAction())) {
            ActivityStack.getInstance().finishAll();
            SharedPreferences ucCheckBoxPref = SettingManager.getNoClearPrefs(this);
            String trackerName = (String) intent.getExtra("startSource");
            if ("gallery".equals(trackerName)) {
                this.cloudPhotoPrefs.edit().putBoolean("photo_service_login", true).commit();
            }
            if (ucCheckBoxPref.getBoolean("useragreement_closeremind", false)) {
                new HiSyncAccountManager(this).loginAccount(true, false, true);
            } else {
                Intent authorizationAlertIntent = new Intent();
                authorizationAlertIntent.setClass(this, AuthorizationAlertActitivty.class);
                authorizationAlertIntent.putExtra("startSource", trackerName);
                authorizationAlertIntent.addFlags(268435456);
                startActivity(authorizationAlertIntent);
            }
        }
        // Acts only when startSource is "gallery". The switchName extra must be a String[], or the
        // cast throws ClassCastException. Each recognised name sets its preference, updates the
        // album settings or notifies a switch change, and reports an event. Unknown names are
        // skipped. "cloudAlbumNet" sets its preference and notifies, but reports nothing.
        if (intent != null && "com.huawei.android.ds.OPENSWITCH".equals(intent.getAction())) {
            String sourcePkgName = (String) intent.getExtra("startSource");
            if (sourcePkgName != null && "gallery".equals(sourcePkgName)) {
                Object switchNameT = intent.getExtra("switchName");
                if (switchNameT != null) {
                    for (String str : (String[]) switchNameT) {
                        if ("cloudPhoto".equals(str)) {
                            this.cloudPhotoPrefs.edit().putBoolean("photo_stream_switch", true).commit();
                            CloudAlbumSettingsHelper.setPhotoStreamSwitch(this, Boolean.valueOf(true));
                            BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO", "1");
                        } else if ("cloudShare".equals(str)) {
                            this.cloudPhotoPrefs.edit().putBoolean("share_photo_switch", true).commit();
                            CloudAlbumSettingsHelper.setSharePhotoSwitch(this, Boolean.valueOf(true));
                            BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO_SHARE", "1");
                        } else if ("cloudAlbum".equals(str)) {
                            this.cloudPhotoPrefs.edit().putBoolean("cloud_album_switch", true).commit();
                            CloudAlbumSettingsHelper.setCloudAlbumSwitch(this, true);
                            AppInfoUtil.notifySwitchChange2("isCloudAlbumOn", true);
                            BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CLOUDALBUM", "1");
                        } else if ("cloudAlbumNet".equals(str)) {
                            this.cloudPhotoPrefs.edit().putBoolean("cloud_album_netswitch", true).commit();
                            AppInfoUtil.notifySwitchChange2("isAlbum3GAllow", true);
                        }
                    }
                }
            }
        }
        // Arms every auto-backup timer and notifies that the album, photo, video and screenshot
        // switches are on.
        if (intent != null) {
            if ("thirdapplicaitonloginction".equals(intent.getAction())) {
                BackupUtils.setAllAutoBackupTimerThirdApplication(this.appContext);
                AppInfoUtil.notifySwitchChange2("isCloudAlbumOn", true);
                AppInfoUtil.notifySwitchChange2("isPhotoUpOn", true);
                AppInfoUtil.notifySwitchChange2("isVideoUpOn", true);
                AppInfoUtil.notifySwitchChange2("isScreenShotOn", true);
            }
        }
        return 1;
    }

    public IBinder onBind(Intent intent) {
        return this.serviceBinder;
    }

    /**
     * The notification is cancelled and tasks are released before super.onDestroy. Each receiver
     * is unregistered only if present and is then set to null, so none is unregistered twice.
     */
    public void onDestroy() {
        new BackupNotification(this.appContext).cancelNotification(17);
        this.taskManager.release();
        super.onDestroy();
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BackupLogicService", "**************** onDestroy");
        }
        if (this.mediaReceiver != null) {
            unregisterReceiver(this.mediaReceiver);
            this.mediaReceiver = null;
        }
        if (this.connectivityReceiver != null) {
            unregisterReceiver(this.connectivityReceiver);
            this.connectivityReceiver = null;
        }
        // Unregisters every client callback, so no later broadcast reaches a client that is gone.
        this.remoteCallbacks.kill();
        // The service is unbound only when both the flag and the handle are set. Both are then
        // cleared, because they are static and would otherwise outlive this instance.
        if (isCloudGallaryBound && cloudGallaryService != null) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BackupLogicService", "unbind cloudgallary service");
            }
            unbindService(this.cloudGallaryConnection);
            isCloudGallaryBound = false;
            cloudGallaryService = null;
        }
        Bundle data = new Bundle();
        data.putBoolean("LoginBroadcastReceiver", true);
        com.huawei.hwid.api.common.a_2.a(this, data);
    }

    /**
     * appContext must be set first, because the utilities initialised below receive it.
     * notifySettings, backupPrefs and cloudPhotoPrefs are loaded here, and onStartCommand
     * dereferences them without null checks.
     */
    public void onCreate() {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("BackupLogicService", "service restart");
        }
        super.onCreate();
        this.appContext = getApplicationContext();
        AppInfoUtil.setAppContext(this.appContext);
        BackupLogicUtils.initialize(this.appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        // An IntentFilter with a data scheme matches only intents whose data uses that scheme. The
        // media broadcasts carry file URIs.
        filter.addDataScheme("file");
        this.mediaReceiver = new MediaMountReceiver(this);
        registerReceiver(this.mediaReceiver, filter);
        registerConnectivityReceiver();
        this.taskManager.init();
        // Clears any notification with id 17 at startup; onDestroy cancels the same id.
        NotificationManager nfmgr = (NotificationManager) getSystemService("notification");
        if (nfmgr != null) {
            nfmgr.cancel(17);
        }
        this.notifySettings = CloudBackupSettings.getInstance(this.appContext);
        this.backupPrefs = SettingManager.getSettingPrefs(this.appContext);
        this.cloudPhotoPrefs = getSharedPreferences("cloud_photo_cfg", 0);
        BackupHttpUtil.setBackupUtilContext(getApplication());
        BackupUtils.setAutoUpdateTimer(this.appContext, false);
        bindCloudGallaryService();
    }

    // Turns on the switches whose pending notify flags are set, then clears those flags.
    static void applyPendingNotifySwitches(BackupLogicService service) {
        // The login notification is sent only when both a user id and a service token exist.
        // Otherwise the flag stays set, so a later call tries again. Each flag is cleared right
        // after its notification, so repeated calls notify only once.
        CloudBackupSettings settings = CloudBackupSettings.getInstance(service.appContext);
        if (!TextUtils.isEmpty(AccountInfo2.getInstance(service.appContext).getUserId())
                && !TextUtils.isEmpty(AccountInfo2.getInstance(service.appContext).getServiceToken(service.appContext))
                && settings.readBoolean("login_notify")) {
            AppInfoUtil.notifyLoginSuccess2(service.appContext);
            settings.saveBoolean("login_notify", false);
        }
        if (settings.readBoolean("cloud_photo_notify")) {
            AppInfoUtil.notifySwitchChange2("isCloudAlbumOn", true);
            settings.saveBoolean("cloud_photo_notify", false);
        }
        if (settings.readBoolean("videonotify")) {
            AppInfoUtil.notifySwitchChange2("isVideoUpOn", true);
            settings.saveBoolean("videonotify", false);
        }
        if (settings.readBoolean("photo_notify")) {
            AppInfoUtil.notifySwitchChange2("isPhotoUpOn", true);
            settings.saveBoolean("photo_notify", false);
        }
        if (settings.readBoolean("screenshot_notify")) {
            AppInfoUtil.notifySwitchChange2("isScreenShotOn", true);
            settings.saveBoolean("screenshot_notify", false);
        }
    }

    /**
     * An instance field initialised at construction, so it already exists when onCreate calls
     * bindCloudGallaryService.
     */
    private ServiceConnection cloudGallaryConnection = new BackupServiceConnection(this);
    com.huawei.android.cg.IRemoteServiceCallback cloudGallaryCallback = new BackupEventCallback(this);
}
