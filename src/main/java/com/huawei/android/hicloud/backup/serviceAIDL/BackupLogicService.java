/*
 * Runs in the background and turns data changes, system events and start commands into automatic
 * backup and sync work for SMS, call log, recordings, contacts, WLAN and calendar. Content
 * observers and the two receivers call back into this service, which checks the switch in
 * BackupConfigManager and whether TaskManager already runs a task for that key, then wraps a
 * request code and BackupParams in a CodeWithParams for mDispatcher. When the network is
 * unavailable, the backup and sync paths write a "<key>notAllSucess" flag to SharedPreferences,
 * and processNetChange reads those flags to retry once a connection returns. onCreate sets up
 * databases, observers, receivers, the gallery binding and the task manager, and onDestroy undoes
 * each of these steps.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.ICloudGallaryService;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.logic.BackupParams;
import com.huawei.android.hicloud.backup.logic.CodeWithParams;
import com.huawei.android.hicloud.backup.logic.cbs.BackupHttpUtil;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.common.observer.CalendarContentObserver;
import com.huawei.android.hicloud.common.observer.CallLogContentObserver;
import com.huawei.android.hicloud.common.observer.ContactContentObserver;
import com.huawei.android.hicloud.common.observer.GroupContentObserver;
import com.huawei.android.hicloud.common.observer.RecordingObserver;
import com.huawei.android.hicloud.common.observer.SmsContentObserver;
import com.huawei.android.hicloud.common.receiver.SimCardChangeReceiver;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryHelper;
import com.huawei.android.hicloud.icloudpay.CloudPayLauncher;
import com.huawei.android.hicloud.sync.logic.SyncLogicUtil;
import com.huawei.android.hicloud.sync.persistence.db.SyncDBManager;
import com.huawei.android.hicloud.sync.wlan.WlanSyncTask;
import com.huawei.android.hicloud.task.frame.TaskDispatcher;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.task.query.SyncItemRecordThread;
import com.huawei.android.hicloud.ui.activity.AuthorizationAlertActitivty;
import com.huawei.android.hicloud.ui.activity.QueryServerInfoActivity;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.AppContextHolder;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NetdiskPathUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SharedPrefsUtil;
import com.huawei.android.hicloud.util.StartupUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class BackupLogicService extends Service {
    /**
     * Key and value for the bundle that processThirdOpenSwitch builds for QueryServerInfoActivity;
     * that method writes the same literals ("entry_type", 38, "gallery_is_not_avai") directly
     * instead of using these constants.
     */
    public static final String ENTRY_TYPE = "entry_type";
    public static final int ENTRY_TYPE_BACKUPLOGIC_SERVICE = 38;
    public static final String GALLERY_IS_NOT_AVAI_STR = "gallery_is_not_avai";
    protected static final String TAG = "BackupLogicService";
    private SimCardChangeReceiver mSimCardChangeReceiver;
    /**
     * Holds the callbacks registered by bound clients; onDestroy kills the list so that no further
     * callbacks go out after the service ends. The package-private fields in this class are read
     * by helper classes built with this service, for example LocalReceiver, which uses appContext,
     * syncLogicUtil and syncSharedPre.
     */
    final RemoteCallbackList<IBackupServiceCallback> mCallbacks = new RemoteCallbackList<>();
    private final BackupServiceBinder mBinder = new BackupServiceBinder(this);
    private BroadcastReceiver sdcardReceiver = null;
    Context appContext = null;
    private TaskManager mTaskManager = new TaskManager();
    /**
     * Field initializers run in declaration order, so mTaskManager is already built when the
     * dispatcher receives it; moving this line above mTaskManager would pass null.
     */
    TaskDispatcher mDispatcher = new TaskDispatcher(this, this.mTaskManager);
    private BackupReceiver mBackupReceiver = null;
    private LocalReceiver mLocalReceiver = null;
    BackupConfigManager mSettingMgr = null;
    private SharedPreferences mSp = null;
    private SharedPreferences cloudSp = null;
    SharedPreferences autoBackupSp = null;
    SharedPreferences syncSharedPre = null;
    /**
     * Becomes false when low battery cancels auto backups. processBatteryChange uses it to restart
     * the notepad backup once the level recovers, and only once per low-battery episode.
     */
    private boolean batteryCanAutoBak = true;
    private SmsContentObserver smsContentObserver = null;
    private CallLogContentObserver callLogContentObserver = null;
    CalendarContentObserver calendarContentObserver = null;
    ContactContentObserver contactContentObserver = null;
    GroupContentObserver groupContentObserver = null;
    SyncLogicUtil syncLogicUtil = null;
    /**
     * Set the first time a network change finds a failed contact sync, so later connectivity
     * broadcasts do not queue another delayed message 112.
     */
    boolean sendContactNet = false;
    /**
     * While true, getAuto refuses to start a WlanSyncTask. wlanTaskLock sets it and also posts
     * message 130 to mHandler after 120000 ms.
     */
    boolean wifiLock = false;
    CloudAlbumCallback mCloudAlbumCallback = new CloudAlbumCallback(this);
    /**
     * Declared volatile, so a value written by one thread is seen by every other thread without
     * locking.
     */
    volatile ICloudGallaryService mCloudAlbumService = null;
    private CloudAlbumConnection mCloudAlbumConnection = new CloudAlbumConnection(this);
    /**
     * Shared by the observers, SyncLogicUtil and this class. The message codes this file posts are
     * 8, 112, 128, 130 and 2107.
     */
    final Handler mHandler = new ServiceMessageHandler(this);

    /**
     * Reads "msgCode" from the broadcast and passes the finished backup to the matching observer.
     * Missing or unknown codes, which default to 0, do nothing. For example, 2106 notifies both
     * the contact observer and the group observer, because contact backup also covers groups.
     */
    final void processModuleBackupDone(Intent intent) {
        switch (intent.getIntExtra("msgCode", 0)) {
            case 2101:
                this.smsContentObserver.onBackupDone();
                return;
            case 2102:
                this.callLogContentObserver.onBackupDone();
                return;
            case 2103:
                RecordingObserver.getInstance().onBackupDone();
                return;
            case 2106:
                this.contactContentObserver.onBackupDone();
                this.groupContentObserver.onBackupDone();
                return;
            case 2107:
                this.calendarContentObserver.onBackupDone();
                return;
            default:
                return;
        }
    }

    /**
     * Uses LocalBroadcastManager, so only senders in the same process reach LocalReceiver. An
     * existing receiver instance is reused rather than replaced.
     */
    private void registerLocalBroadcastReceiver() {
        if (this.mLocalReceiver == null) {
            this.mLocalReceiver = new LocalReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.android.hicloud.backup.ACITON_BACKUP_MODULE_DONE");
        intentFilter.addAction("com.huawei.android.hicloud.intent.DELETENUM");
        intentFilter.addAction("com.huawei.android.hicloud.intent.push_handle");
        intentFilter.addAction("com.huawei.android.hicloud.intent.send_config");
        intentFilter.addAction("com.huawei.hicloud.intent.EXIT");
        intentFilter.addAction("com.huawei.hicloud.intent.restoresuc");
        intentFilter.addAction("com.huawei.android.hicloud.intent.NOANCHORAUTOBTNOPEN");
        intentFilter.addAction("com.huawei.android.hicloud.intent.oneclicksync");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mLocalReceiver, intentFilter);
    }

    /**
     * Registers the receiver for system-wide broadcasts. onCreate calls this, and onStartCommand
     * calls it again only when no receiver is held, so the same object is never registered twice.
     * BATTERY_CHANGED is a sticky broadcast, so the current battery level arrives right after
     * registration.
     */
    private void registerBroadcastRecv() {
        if (this.mBackupReceiver == null) {
            this.mBackupReceiver = new BackupReceiver(this);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("com.huawei.android.ds.ACTION_SPACE_NOT_NOTIFY");
        intentFilter.addAction("com.huawei.android.ds.ACTION_SPACE_UPDATE");
        intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        registerReceiver(this.mBackupReceiver, intentFilter);
    }

    /**
     * Dispatches only if the switch for the key is on and no backup task for it is already
     * running. A null or empty module array does nothing beyond that check. Before dispatching,
     * the code sets the "AUTOBACKUP" pref to "1" and marks the params as automatic. Example:
     * processSmsObsever passes {"sms"} and "autosmslistkey", which gives request 55000014.
     */
    private void autoBackupOperation(String[] bakArray, String check) {
        if (!TaskManager.hasBackupTask(check) && this.mSettingMgr.isSwitchOpen(check)) {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug(TAG, "auto backup logic dispacher");
            }
            if (bakArray != null && bakArray.length != 0) {
                PrefsUtil.putValue(getApplicationContext(), "AUTOBACKUP", "1");
                BackupParams param = new BackupParams();
                param.put("isAutoBackupOpr", Boolean.valueOf(true));
                param.put("BackupModuleArray", bakArray);
                CodeWithParams task = new CodeWithParams(getAutoBackupTaskRequest(check), param);
                this.mDispatcher.dispatch(task);
            }
        }
    }

    /**
     * Checks the switch first and then whether a sync is already running for the key. The SyncType
     * enum object itself is stored under "syntype", unlike autoSyncOperation, which stores an
     * Integer there.
     */
    final void autoSyncContactOperation(String check, SyncType syntype, boolean synauto) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "auto sync contact logic dispacher ,has sync tasg = " + TaskManager.hasSyncTask(check));
        }
        if (this.mSettingMgr.isSwitchOpen(check) && !TaskManager.hasSyncTask(check)) {
            BackupParams param = new BackupParams();
            param.put("BackupModuleArray", new String[]{check});
            param.put("syntype", syntype);
            param.put("synauto", Boolean.valueOf(synauto));
            CodeWithParams task = new CodeWithParams(getAutoBackupTaskRequest(check), param);
            this.mDispatcher.dispatch(task);
        }
    }

    /**
     * For "syncwlankey", wlanTaskLock runs before the dispatch, so a configured-networks broadcast
     * arriving during the next 120 s cannot start a second WLAN sync through getAuto. Syncs from
     * this path are always marked automatic.
     */
    private void autoSyncOperation(String check, int synctype) {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "auto sync logic dispacher ,has sync tasg = " + TaskManager.hasSyncTask(check));
        }
        if (this.mSettingMgr.isSwitchOpen(check) && !TaskManager.hasSyncTask(check)) {
            if ("syncwlankey".equals(check)) {
                wlanTaskLock();
            }
            BackupParams param = new BackupParams();
            param.put("BackupModuleArray", new String[]{check});
            param.put("syntype", Integer.valueOf(synctype));
            param.put("synauto", Boolean.valueOf(true));
            CodeWithParams task = new CodeWithParams(getAutoBackupTaskRequest(check), param);
            this.mDispatcher.dispatch(task);
        }
    }

    // Maps a switch key to the request code of its task.
    private int getAutoBackupTaskRequest(String check) {
        if ("autosmslistkey".equals(check)) {
            return 55000014;
        }
        if ("autocallloglistkey".equals(check)) {
            return 55000015;
        }
        if ("notepad".equals(check)) {
            return 55000016;
        }
        if ("autorecordingkey".equals(check)) {
            return 55000018;
        }
        if ("autophonemanagerkey".equals(check)) {
            return 55000021;
        }
        if ("synccontactkey".equals(check)) {
            return 55000004;
        }
        if ("syncwlankey".equals(check)) {
            return 55000005;
        }
        if ("synccalendarkey".equals(check)) {
            return 55000006;
        }
        // Any unmatched key, including null, falls through to 55000001.
        return 55000001;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.debug(TAG, "HiSyncService onStart().");
        if (SystemUtil.isNetworkAvailable(this)) {
            StartupUtil.onServiceStart();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent; in that case nothing runs apart from the
        // return.
        if (intent != null) {
            // Registers the receiver again only when no instance is held, for example if one was
            // unregistered earlier.
            if (this.mBackupReceiver == null) {
                registerBroadcastRecv();
            }
            String action = intent.getAction();
            if (action != null) {
                // Any RuntimeException in one of the branches is logged and swallowed, so a bad
                // intent cannot take down the service.
                try {
                    if ("autobackuprecordingaction".equals(action)) {
                        // init has to run before startWatching so that the observer has this
                        // context and mHandler to report changes to.
                        RecordingObserver.getInstance().init((Context) this, this.mHandler);
                        RecordingObserver.getInstance().startWatching();
                    } else if ("autobackupaction".equals(action)) {
                        // "autobackupmodule" carries the module names and "autoItem" carries the
                        // switch key that guards them.
                        autoBackupOperation(intent.getStringArrayExtra("autobackupmodule"), intent.getStringExtra("autoItem"));
                    } else if ("com.huawei.android.ds.LOGIN".equals(action)) {
                        // Resets the cached account state before opening the authorization screen.
                        // The "startSource" extra is passed through unchanged, and may be null.
                        SystemUtil.markExternalStart();
                        AccountStateManager.getInstance().reset();
                        String tempStartSource = intent.getStringExtra("startSource");
                        Intent autIntent = new Intent();
                        autIntent.setClass(this, AuthorizationAlertActitivty.class);
                        autIntent.putExtra("startSource", tempStartSource);
                        LogUtil.info(TAG, "startSource = " + tempStartSource);
                        autIntent.addFlags(268435456);
                        startActivity(autIntent);
                    } else if ("com.huawei.android.ds.OPENSWITCH".equals(action)) {
                        processThirdOpenSwitch(intent);
                    } else if ("thirdapplicaitonloginction".equals(action)) {
                        processCloudPhoto();
                        processDataSync();
                    } else if ("opencloudphotoction".equals(action)) {
                        processCloudPhoto();
                    } else if ("opendatasyncction".equals(action)) {
                        processDataSync();
                    }
                } catch (RuntimeException e) {
                    LogUtil.info(TAG, "onStartCommand exception:" + e.toString());
                }
            }
        }
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public void onDestroy() {
        // Cancels all notifications, stops the task manager, removes every observer and receiver,
        // unbinds the gallery service and kills the remote callbacks. It then releases the account
        // manager with the "LoginBroadcastReceiver" flag set.
        super.onDestroy();
        LogUtil.info(TAG, "**************** onDestroy");
        NotificationManager nm = (NotificationManager) getSystemService("notification");
        if (nm != null) {
            nm.cancelAll();
        }
        this.mTaskManager.stop();
        unregisterObserver();
        unregSdcardReceiver();
        unregBackupReceiver();
        unregLocalReceiver();
        unRegSimCardChangeReceiver();
        unbindService(this.mCloudAlbumConnection);
        this.mCallbacks.kill();
        Bundle bd = new Bundle();
        bd.putBoolean("LoginBroadcastReceiver", true);
        CloudAccountManager.release(this, bd);
    }

    @Override
    public void onCreate() {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "service restart");
        }
        // Broadcast receivers registered without a handler, and the onStartCommand queued by
        // registerObserver, both run on the main thread after onCreate returns. The fields
        // assigned later in this method (mSettingMgr, the preferences, syncLogicUtil) are
        // therefore already set when those callbacks first read them.
        super.onCreate();
        AppContextHolder.setContext(this);
        this.appContext = getApplicationContext();
        // The database and utility initialisations come before registerObserver, so the observers
        // are created only after these are ready.
        SyncDBManager.initDataBase(this.appContext);
        initFileBackupNativeService();
        SystemUtil.init(this.appContext);
        NetdiskPathUtil.init(this.appContext);
        BackupLogicUtils.initialize(this.appContext);
        registerObserver();
        regSdcardReceiver();
        registerBroadcastRecv();
        registerLocalBroadcastReceiver();
        regSimCardChangeReceiver();
        bindCloudAlbumService();
        // The task manager is started only after every observer and receiver is registered.
        this.mTaskManager.start();
        NotificationManager nm = (NotificationManager) getSystemService("notification");
        if (nm != null) {
            nm.cancelAll();
        }
        this.mSettingMgr = BackupConfigManager.getInstance(this.appContext);
        this.mSp = SharedPrefsUtil.getPreferences(this.appContext);
        this.cloudSp = getSharedPreferences("cloud_photo_cfg", 0);
        this.autoBackupSp = this.appContext.getSharedPreferences("deviceNameSp", 0);
        this.syncSharedPre = getSharedPreferences("sync_contact_spfile", 0);
        this.syncLogicUtil = new SyncLogicUtil(this.appContext, this.mHandler);
        // compactNotify reads mSettingMgr and cloudSp, so it must stay after the assignments above
        // it.
        compactNotify();
        BackupHttpUtil.setBackupUtilContext(getApplication());
        // Alarms are initialised and set only when an account is logged in.
        if (AccountSyncHelper.isAccountLogin(this.appContext)) {
            AlarmUtil.initAlarm(this.appContext);
            AlarmUtil.setAlarm(this.appContext, false);
        }
    }

    /**
     * Each flag is a one-time notice. When a flag is set, the stored switch value is pushed to
     * CloudGalleryHelper and the flag is cleared, so the next onCreate skips that step. Example:
     * with "videonotify" set and "cloud_videoup_switch" stored as true, setSwitch("isVideoUpOn",
     * true) runs once. The login notice also requires a non-empty user id and service token.
     */
    private void compactNotify() {
        if (!TextUtils.isEmpty(AccountUtil.getInstance(this.appContext).getUserId()) && !TextUtils.isEmpty(AccountUtil.getInstance(this.appContext).getServiceToken(this.appContext)) && this.mSettingMgr.getFlag("login_notify")) {
            CloudGalleryHelper.notifyLogin();
            this.mSettingMgr.setFlag("login_notify", false);
        }
        if (this.mSettingMgr.getFlag("cloud_photo_notify")) {
            CloudGalleryHelper.setSwitch("isCloudAlbumOn", this.cloudSp.getBoolean("cloud_album_switch", false));
            this.mSettingMgr.setFlag("cloud_photo_notify", false);
        }
        if (this.mSettingMgr.getFlag("videonotify")) {
            CloudGalleryHelper.setSwitch("isVideoUpOn", this.cloudSp.getBoolean("cloud_videoup_switch", false));
            this.mSettingMgr.setFlag("videonotify", false);
        }
        if (this.mSettingMgr.getFlag("photo_notify")) {
            CloudGalleryHelper.setSwitch("isPhotoUpOn", this.cloudSp.getBoolean("cloud_photoup_switch", false));
            this.mSettingMgr.setFlag("photo_notify", false);
        }
        if (this.mSettingMgr.getFlag("screenshot_notify")) {
            CloudGalleryHelper.setSwitch("isScreenShotOn", this.cloudSp.getBoolean("cloud_screenshot_switch", false));
            this.mSettingMgr.setFlag("screenshot_notify", false);
        }
    }

    /**
     * Each observer is created and registered only while its field is null, so repeated calls
     * never register twice. Passing true means changes under child URIs, such as a single message
     * row, also trigger the observer.
     */
    private void registerObserver() {
        ContentResolver cr = getContentResolver();
        if (this.smsContentObserver == null) {
            this.smsContentObserver = new SmsContentObserver(this.appContext, this.mHandler);
            cr.registerContentObserver(Uri.parse("content://sms"), true, this.smsContentObserver);
        }
        if (this.callLogContentObserver == null) {
            this.callLogContentObserver = new CallLogContentObserver(this.appContext, this.mHandler);
            cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, this.callLogContentObserver);
        }
        if (this.contactContentObserver == null) {
            this.contactContentObserver = new ContactContentObserver(this.mHandler, this);
            cr.registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true, this.contactContentObserver);
        }
        if (this.groupContentObserver == null) {
            this.groupContentObserver = new GroupContentObserver(this.mHandler, this);
            cr.registerContentObserver(ContactsContract.Groups.CONTENT_URI, true, this.groupContentObserver);
        }
        if (this.calendarContentObserver == null) {
            this.calendarContentObserver = new CalendarContentObserver(this.mHandler, this);
            cr.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this.calendarContentObserver);
        }
        // The recordings are watched (RecordingObserver) while their auto backup is on.
        if (BackupConfigManager.getInstance(this.appContext).getSwitch("autorecordingkey")) {
            // Going through onStartCommand means RecordingObserver.init and startWatching run
            // after onCreate has finished, inside that method's exception guard.
            startService(new Intent(this, BackupLogicService.class).setAction("autobackuprecordingaction"));
        }
    }

    /**
     * Nulls each field after unregistering it so that registerObserver can build fresh observers.
     * The recording watcher is stopped without a check because it is a singleton.
     */
    private void unregisterObserver() {
        ContentResolver cr = getContentResolver();
        if (this.smsContentObserver != null) {
            cr.unregisterContentObserver(this.smsContentObserver);
            this.smsContentObserver = null;
        }
        if (this.callLogContentObserver != null) {
            cr.unregisterContentObserver(this.callLogContentObserver);
            this.callLogContentObserver = null;
        }
        RecordingObserver.getInstance().stopWatching();
        if (this.contactContentObserver != null) {
            cr.unregisterContentObserver(this.contactContentObserver);
            this.contactContentObserver = null;
        }
        if (this.groupContentObserver != null) {
            cr.unregisterContentObserver(this.groupContentObserver);
            this.groupContentObserver = null;
        }
        if (this.calendarContentObserver != null) {
            cr.unregisterContentObserver(this.calendarContentObserver);
            this.calendarContentObserver = null;
        }
    }

    /**
     * Listens for the account lock and unlock actions. A new receiver instance is created on every
     * call.
     */
    private void regSimCardChangeReceiver() {
        IntentFilter simCardFilter = new IntentFilter();
        simCardFilter.addAction("com.huawei.hwid.ACTION_ACCOUNT_LOCK");
        simCardFilter.addAction("com.huawei.hwid.ACTION_ACCOUNT_UNLOCK");
        this.mSimCardChangeReceiver = new SimCardChangeReceiver();
        registerReceiver(this.mSimCardChangeReceiver, simCardFilter);
    }

    private void unRegSimCardChangeReceiver() {
        if (this.mSimCardChangeReceiver != null) {
            unregisterReceiver(this.mSimCardChangeReceiver);
            this.mSimCardChangeReceiver = null;
        }
    }

    private void regSdcardReceiver() {
        IntentFilter sdcardFilter = new IntentFilter();
        sdcardFilter.addAction("android.intent.action.MEDIA_MOUNTED");
        sdcardFilter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        sdcardFilter.addAction("android.intent.action.MEDIA_EJECT");
        sdcardFilter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        sdcardFilter.addAction("android.intent.action.MEDIA_REMOVED");
        // Media broadcasts carry a file: URI, and a filter without a data scheme does not match
        // intents that carry data, so this line is needed for any of these actions to arrive.
        sdcardFilter.addDataScheme("file");
        this.sdcardReceiver = new SdcardReceiver();
        registerReceiver(this.sdcardReceiver, sdcardFilter);
    }

    private void unregSdcardReceiver() {
        if (this.sdcardReceiver != null) {
            unregisterReceiver(this.sdcardReceiver);
            this.sdcardReceiver = null;
        }
    }

    private void unregBackupReceiver() {
        if (this.mBackupReceiver != null) {
            unregisterReceiver(this.mBackupReceiver);
            this.mBackupReceiver = null;
        }
    }

    private void unregLocalReceiver() {
        if (this.mLocalReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mLocalReceiver);
            this.mLocalReceiver = null;
        }
    }

    /**
     * Clears the changed flag first, so later edits are noticed again. Without a backup network,
     * it stores the pending flag that processNetChange replays on the next connection.
     */
    final void processSmsObsever() {
        this.smsContentObserver.setChanged(false);
        if (SystemUtil.isBackupNetworkAvailable(this.appContext)) {
            autoBackupOperation(new String[]{"sms"}, "autosmslistkey");
            return;
        }
        this.autoBackupSp.edit().putBoolean("autosmslistkeynotAllSucess", true).commit();
    }

    final void processCallLogObsever() {
        this.callLogContentObserver.setChanged(false);
        if (SystemUtil.isBackupNetworkAvailable(this.appContext)) {
            autoBackupOperation(new String[]{"calllog"}, "autocallloglistkey");
            return;
        }
        this.autoBackupSp.edit().putBoolean("autocallloglistkeynotAllSucess", true).commit();
    }

    /**
     * When backup is not allowed right now, it records a pending flag. When backup is allowed but
     * the recording switch is off, it does nothing.
     */
    final void processListenerMessage() {
        RecordingObserver.getInstance().resetChanged();
        if (!AlarmUtil.isAutoBackupAllowed(this.appContext, "autorecordingkey")) {
            this.autoBackupSp.edit().putBoolean("autorecordingkeynotAllSucess", true).commit();
        } else if (AlarmUtil.isAutoBackupOpen(this.appContext, "autorecordingkey")) {
            autoBackupOperation(new String[]{"recording"}, "autorecordingkey");
        }
    }

    /**
     * Acts only when "startSource" is "gallery", and has three outcomes. If the device is not yet
     * configured, it opens the authorization screen. If it is configured but the server disallows
     * the gallery, it opens QueryServerInfoActivity. If both are set, it turns on each named
     * switch.
     */
    private void processThirdOpenSwitch(Intent intent) {
        String startSource = intent.getStringExtra("startSource");
        if (startSource == null || !"gallery".equals(startSource)) {
            return;
        }
        if (BackupConfigManager.getInstance(this.appContext).getConfig("is_already_configed_new")) {
            if (BackupConfigManager.getInstance(this.appContext).getConfig("server_config_gallery")) {
                SystemUtil.markExternalStart();
                String[] switchNameList = intent.getStringArrayExtra("switchName");
                if (switchNameList != null) {
                    // Unknown names are skipped and a null array changes nothing. Example:
                    // {"cloudAlbum","cloudAlbumNet"} stores cloud_album_switch and
                    // cloud_album_netswitch as true, and sets isCloudAlbumOn and isAlbum3GAllow.
                    for (String switchName : switchNameList) {
                        if ("cloudPhoto".equals(switchName)) {
                            this.cloudSp.edit().putBoolean("photo_stream_switch", true).commit();
                            CloudBackupConfig.setPhotoStreamSwitch(this, Boolean.valueOf(true));
                            PrefsUtil.putValue(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO", "1");
                        } else if ("cloudShare".equals(switchName)) {
                            this.cloudSp.edit().putBoolean("share_photo_switch", true).commit();
                            CloudBackupConfig.setSharePhotoSwitch(this, Boolean.valueOf(true));
                            PrefsUtil.putValue(this, "CLOUDBACKUP_OPEN_CLOUDPHOTO_SHARE", "1");
                        } else if ("cloudAlbum".equals(switchName)) {
                            this.cloudSp.edit().putBoolean("cloud_album_switch", true).commit();
                            CloudBackupConfig.setCloudAlbumSwitch(this, true);
                            CloudGalleryHelper.setSwitch("isCloudAlbumOn", true);
                            PrefsUtil.putValue(this, "CLOUDBACKUP_OPEN_CLOUDALBUM", "1");
                        } else if ("cloudAlbumNet".equals(switchName)) {
                            this.cloudSp.edit().putBoolean("cloud_album_netswitch", true).commit();
                            CloudGalleryHelper.setSwitch("isAlbum3GAllow", true);
                        }
                    }
                    return;
                }
                return;
            }
            Intent editSettingIntent = new Intent(this, QueryServerInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putInt("entry_type", 38);
            mBundle.putBoolean("gallery_is_not_avai", false);
            editSettingIntent.putExtras(mBundle);
            editSettingIntent.addFlags(268435456);
            startActivity(editSettingIntent);
            return;
        }
        AccountStateManager.getInstance().reset();
        Intent autIntent = new Intent();
        autIntent.setClass(this, AuthorizationAlertActitivty.class);
        autIntent.putExtra("startSource", startSource);
        LogUtil.info(TAG, "startSource = " + startSource);
        autIntent.addFlags(268435456);
        startActivity(autIntent);
    }

    /**
     * Turns on all four cloud gallery switches without checking any stored preference.
     */
    private void processCloudPhoto() {
        CloudGalleryHelper.setSwitch("isCloudAlbumOn", true);
        CloudGalleryHelper.setSwitch("isPhotoUpOn", true);
        CloudGalleryHelper.setSwitch("isVideoUpOn", true);
        CloudGalleryHelper.setSwitch("isScreenShotOn", true);
    }

    /**
     * SMS and call log are dispatched only when a backup network is present, and no pending flag
     * is written otherwise. Recording follows the same rule as processListenerMessage. Contacts go
     * through a SyncItemRecordThread of type 2 on a new single-thread executor, and WLAN and
     * calendar go through autoSyncOperation with sync type 3.
     */
    private void processDataSync() {
        if (SystemUtil.isBackupNetworkAvailable(this.appContext)) {
            autoBackupOperation(new String[]{"sms"}, "autosmslistkey");
            autoBackupOperation(new String[]{"calllog"}, "autocallloglistkey");
        }
        if (!AlarmUtil.isAutoBackupAllowed(this.appContext, "autorecordingkey")) {
            this.autoBackupSp.edit().putBoolean("autorecordingkeynotAllSucess", true).commit();
        } else if (AlarmUtil.isAutoBackupOpen(this.appContext, "autorecordingkey")) {
            autoBackupOperation(new String[]{"recording"}, "autorecordingkey");
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("contact_logicName");
        SyncItemRecordThread contactLogicTask = new SyncItemRecordThread(this, arrayList, 2, this.mHandler);
        if (Executors.newSingleThreadExecutor().submit(contactLogicTask) == null) {
            LogUtil.debug(TAG, "future fail");
        }
        autoSyncOperation("syncwlankey", 3);
        autoSyncOperation("synccalendarkey", 3);
    }

    /**
     * Every syncType dispatches a non-automatic THIRD_LOGIN_SYNC_SLOW contact sync. A value of
     * zero or less also writes last_sync_type 2 to the contact sync preferences first.
     */
    public void startSyncFromGuide(int syncType) {
        if (syncType <= 0) {
            getSharedPreferences("sync_contact_spfile", 0).edit().putInt("last_sync_type", 2).commit();
            autoSyncContactOperation("synccontactkey", SyncType.THIRD_LOGIN_SYNC_SLOW, false);
            return;
        }
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "auto sync from guide");
        }
        ArrayList<SyncType> arrayList = new ArrayList<>();
        arrayList.add(SyncType.THIRD_LOGIN_SYNC_SLOW);
        autoSyncContactOperation("synccontactkey", SyncType.THIRD_LOGIN_SYNC_SLOW, false);
    }

    /**
     * Does nothing without a network. If the contact switch is on and no sync has run yet (last
     * sync time 0), it starts the first sync and ignores msg. Otherwise msg.obj must be a
     * SyncType, and its report type is mapped: 6 to LOCALCONTACT_CHANGE_AUTOSYNC, 5 to PUSH_SYNC,
     * 4 to MAMUNAL_OPENAUTO_SYNC, 9 to NETWORK_CHANGE_SYNC, and anything else to CONTACT.
     */
    final void autoSyncContact(Message msg) {
        if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug(TAG, "auto sync from auto sync");
            }
            if (this.mSettingMgr.isSwitchOpen("synccontactkey")) {
                if (this.syncLogicUtil.getLastSyncTime() == 0) {
                    this.syncLogicUtil.startFirstSync();
                    return;
                }
                int ordinal = ((SyncType) msg.obj).getBiReportType();
                SyncType tempSyncType = SyncType.CONTACT;
                if (ordinal == 6) {
                    tempSyncType = SyncType.LOCALCONTACT_CHANGE_AUTOSYNC;
                } else if (ordinal == 5) {
                    tempSyncType = SyncType.PUSH_SYNC;
                } else if (ordinal == 4) {
                    tempSyncType = SyncType.MAMUNAL_OPENAUTO_SYNC;
                } else if (ordinal == 9) {
                    tempSyncType = SyncType.NETWORK_CHANGE_SYNC;
                }
                autoSyncContactOperation("synccontactkey", tempSyncType, true);
            }
        }
    }

    /**
     * When offline, it writes check + "notAllSucess" to the sync preferences. For example,
     * "syncwlankey" gives "syncwlankeynotAllSucess", the key processNetChange reads to retry.
     */
    final void autoSync(String check, int synctype) {
        if (SystemUtil.isNetworkAvailable(getApplicationContext())) {
            if (LogUtil.isLoggable(Log.DEBUG)) {
                LogUtil.debug(TAG, "auto sync from auto sync");
            }
            if (this.mSettingMgr.isSwitchOpen(check)) {
                autoSyncOperation(check, synctype);
                return;
            }
            return;
        }
        this.syncSharedPre.edit().putBoolean(check + "notAllSucess", true).commit();
    }

    // Starts the vendor file backup service through reflection when the device provides it.
    private void initFileBackupNativeService() {
        try {
            Class cla = Class.forName("com.huawei.android.os.FileBackupEx");
            // Every failure is only logged, so onCreate continues on devices that lack this class
            // or method.
            cla.getMethod("startFileBackup", new Class[0]).invoke(cla, new Object[0]);
        } catch (ClassNotFoundException e) {
            LogUtil.error(TAG, "init filebackup native service ClassNotFoundException : " + e.toString());
        } catch (NoSuchMethodException e2) {
            LogUtil.error(TAG, "init filebackup native service NoSuchMethodException : " + e2.toString());
        } catch (InvocationTargetException e3) {
            LogUtil.error(TAG, "init filebackup native service InvocationTargetException : " + e3.toString());
        } catch (Exception e4) {
            LogUtil.error(TAG, "init filebackup native service err : " + e4.toString());
        }
    }

    /**
     * Handles a change in the configured Wi-Fi networks. It runs a WlanSyncTask directly, not
     * through mDispatcher, and only when four conditions hold: the WLAN switch is on, wifiLock is
     * clear, no WLAN sync is running, and conditionPermit passes.
     */
    final void getAuto() {
        LogUtil.debug(TAG, "CONFIGURED_NETWORKS_CHANGED_ACTION");
        if (this.mSettingMgr.isSwitchOpen("syncwlankey") && !this.wifiLock && !TaskManager.hasSyncTask("syncwlankey") && conditionPermit()) {
            WlanSyncTask task = new WlanSyncTask(this.appContext, this.mHandler);
            if (Executors.newSingleThreadExecutor().submit(task) == null) {
                LogUtil.debug(TAG, "future fail");
            }
        }
    }

    /**
     * Sets the lock and then posts message 130 after 120000 ms, that is two minutes.
     */
    final void wlanTaskLock() {
        if (LogUtil.isLoggable(Log.DEBUG)) {
            LogUtil.debug(TAG, "[WLAN]wlanTaskLock begin");
        }
        this.wifiLock = true;
        Message msg = new Message();
        msg.what = 130;
        this.mHandler.sendMessageDelayed(msg, 120000);
    }

    /**
     * Returns true only when Wi-Fi is enabled and the AP state is neither 12 nor 13. A missing
     * WifiManager gives false. Example: Wi-Fi on with AP state 11 gives true, while AP state 13
     * gives false whatever the Wi-Fi state.
     */
    final boolean conditionPermit() {
        WifiManager mWifiManager = (WifiManager) this.appContext.getSystemService("wifi");
        if (mWifiManager == null) {
            return false;
        }
        boolean apOff = (13 == mWifiManager.getWifiApState() || 12 == mWifiManager.getWifiApState()) ? false : true;
        boolean wifiOn = mWifiManager.isWifiEnabled();
        return apOff && wifiOn;
    }

    /**
     * Uses mCloudAlbumConnection, the same connection object that onDestroy unbinds.
     */
    private void bindCloudAlbumService() {
        LogUtil.debug(TAG, "bindCloudAlbumService");
        bindService(new Intent(this, CloudGallaryService.class), this.mCloudAlbumConnection, 1);
    }

    /**
     * On connect, it replays work that failed while offline. SMS, call log and recording backups
     * run when their notAllSucess flags are set. The phone manager backup always starts, and
     * notepad starts when its backup is open. If there is no backup network, it only tells
     * TaskManager the network is gone.
     */
    final void processNetChange(Context context) {
        if (SystemUtil.isBackupNetworkAvailable(context)) {
            if (this.autoBackupSp.getBoolean("autosmslistkeynotAllSucess", false)) {
                autoBackupOperation(new String[]{"sms"}, "autosmslistkey");
            }
            if (this.autoBackupSp.getBoolean("autocallloglistkeynotAllSucess", false)) {
                autoBackupOperation(new String[]{"calllog"}, "autocallloglistkey");
            }
            AlarmUtil.startAutoBackup(context, "autophonemanagerkey");
            if (AlarmUtil.isAutoBackupOpen(context, "notepad")) {
                AlarmUtil.startAutoBackup(context, "notepad");
            }
            if (AlarmUtil.isAutoBackupOpen(context, "autorecordingkey") && this.autoBackupSp.getBoolean("autorecordingkeynotAllSucess", false)) {
                autoBackupOperation(new String[]{"recording"}, "autorecordingkey");
            }
            // With a pending contact failure, it posts 112 once, 120 s later, guarded by
            // sendContactNet. Without one, it posts 8 immediately. Both carry NETWORK_CHANGE_SYNC,
            // which autoSyncContact maps by its report type.
            if (this.mSettingMgr.isSwitchOpen("synccontactkey")) {
                LogUtil.debug(TAG, "net connect,contact sync button open");
                if (this.syncSharedPre.getBoolean("synccontactkeynotAllSucess", false)) {
                    if (!this.sendContactNet) {
                        this.sendContactNet = true;
                        Message msg = new Message();
                        msg.what = 112;
                        msg.obj = SyncType.NETWORK_CHANGE_SYNC;
                        this.mHandler.sendMessageDelayed(msg, 120000);
                    }
                } else {
                    Message msg2 = new Message();
                    msg2.what = 8;
                    msg2.obj = SyncType.NETWORK_CHANGE_SYNC;
                    this.mHandler.sendMessage(msg2);
                }
            }
            // A pending WLAN or calendar failure is retried by posting 128 or 2107 with sync type
            // 3 and no delay.
            if (this.mSettingMgr.isSwitchOpen("syncwlankey")) {
                LogUtil.debug(TAG, "net connect,wlan sync button open");
                if (this.syncSharedPre.getBoolean("syncwlankeynotAllSucess", false)) {
                    Message msg3 = new Message();
                    msg3.what = 128;
                    msg3.obj = Integer.valueOf(3);
                    this.mHandler.sendMessageDelayed(msg3, 0);
                }
            }
            if (this.mSettingMgr.isSwitchOpen("synccalendarkey")) {
                LogUtil.debug(TAG, "net connect, calendar sync button open");
                if (this.syncSharedPre.getBoolean("synccalendarkeynotAllSucess", false)) {
                    Message msg4 = new Message();
                    msg4.what = 2107;
                    msg4.obj = Integer.valueOf(3);
                    this.mHandler.sendMessageDelayed(msg4, 0);
                    return;
                }
                return;
            }
            return;
        }
        TaskManager.onNetworkUnavailable();
    }

    /**
     * Stores the level first. With need_battery_condition on (the default, and the value used when
     * mSp is null), a level below 8 stops tasks, cancels the alarms and clears batteryCanAutoBak.
     * Example: level 7 cancels everything, while level 8 moves on to the recovery checks.
     */
    final void processBatteryChange(Context context, int level) {
        AlarmUtil.setBatteryLevel(level);
        boolean need_battery_condition = this.mSp != null ? this.mSp.getBoolean("need_battery_condition", true) : true;
        if (level < 8 && need_battery_condition) {
            TaskManager.onLowBattery();
            AlarmUtil.cancelAutoBackup(context);
            this.batteryCanAutoBak = false;
            return;
        }
        // Notepad backup is restarted only on the first reading after a low-battery cancel,
        // because the flag is set to true right after.
        if (AlarmUtil.isAutoBackupOpen(context, "notepad") && !this.batteryCanAutoBak) {
            AlarmUtil.startAutoBackup(context, "notepad");
            this.batteryCanAutoBak = true;
        }
        if (AlarmUtil.isAutoBackupOpen(context, "autorecordingkey")) {
            // Reads the "recordingnotAllSucess" key. Whenever the recording backup is open,
            // batteryCanAutoBak is set to true.
            if (this.autoBackupSp.getBoolean("recordingnotAllSucess", false)) {
                autoBackupOperation(new String[]{"recording"}, "autorecordingkey");
            }
            this.batteryCanAutoBak = true;
        }
    }

    /**
     * Launches the cloud pay flow, cancels notification 20 (the same id BackupReceiver cancels on
     * ACTION_SPACE_NOT_NOTIFY) and collapses the status bar through reflection.
     */
    final void nontifiManager() {
        CloudPayLauncher.launch();
        NotificationManager nm = (NotificationManager) getSystemService("notification");
        nm.cancel(20);
        try {
            // The status bar collapse method was renamed after API level 16.
            Object sbservice = getSystemService("statusbar");
            // Every reflection failure below is only logged, so a device without either method is
            // left with the panel open.
            Method collapse = Build.VERSION.SDK_INT <= 16 ? sbservice.getClass().getMethod("collapse", new Class[0]) : sbservice.getClass().getMethod("collapsePanels", new Class[0]);
            collapse.invoke(sbservice, new Object[0]);
        } catch (NoSuchMethodException e) {
            LogUtil.error(TAG, "space update notification close error NoSuchMethodException");
        } catch (InvocationTargetException e2) {
            LogUtil.error(TAG, "space update notification close error InvocationTargetException");
        } catch (IllegalAccessException e3) {
            LogUtil.error(TAG, "space update notification close error IllegalAccessException");
        } catch (IllegalArgumentException e4) {
            LogUtil.error(TAG, "space update notification close error IllegalArgumentException");
        } catch (RuntimeException e5) {
            LogUtil.error(TAG, "space update notification close error RuntimeException");
        } catch (Exception e6) {
            LogUtil.error(TAG, "space update notification close error");
        }
    }
}
