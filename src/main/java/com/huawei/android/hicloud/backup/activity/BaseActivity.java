/*
 * Abstract base for the backup screens: when created it starts and binds the backup logic service
 * and the sync service and listens for local settings and auth-failure broadcasts, and when
 * destroyed it releases all of these. Subclasses reach the backup service through remoteService
 * and receive its replies on handler through messenger, overriding handleMessage. It also takes
 * the account-auth callbacks: a password-change abort stops running work, marks the change in the
 * cloud_photo_cfg preferences and starts a new login, and if that login then fails the activity
 * finishes and runs a full local logout. Static fields share login and progress state across every
 * instance, and helpers show common dialogs and set up the action bar.
 */
package com.huawei.android.hicloud.backup.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.backup.CloudBackup;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService;
import com.huawei.android.hicloud.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.notification.BackupNotification;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy.AuthAccountCallback;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.phonefinder.PhoneFinderManager;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.hisync.services.IHiSyncService;
import com.huawei.android.hicloud.hisync.services.SyncType;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;
import com.huawei.hwid.api.common.a_2;

import java.util.ArrayList;
import java.util.Timer;

public abstract class BaseActivity extends Activity implements AuthAccountCallback {
    /**
     * Set once a password-change abort begins; static, so every activity deriving from this class
     * sees the same value.
     */
    static boolean abortingChangePassword;
    /**
     * Starts at -1; onAuthAccountStart shows its progress dialog only when this is 0 or a backup
     * task is running.
     */
    static int loginState;
    /**
     * Set true whenever an auth attempt starts.
     */
    static boolean showingProgress;
    protected IHiSyncService syncService;
    protected SharedPreferences syncSettings;
    protected ProgressDialog progressDialog;
    public IRemoteService remoteService;
    /**
     * Starts true and is only cleared by disableResume.
     */
    protected boolean resumeEnabled;
    protected int requestCode;
    protected boolean dataLoaded;
    /**
     * messenger wraps this handler and is what registerRemoteCallback gives the backup service, so
     * messages the service sends back arrive on this handler.
     */
    public Handler handler;
    public Messenger messenger;
    BroadcastReceiver loginReceiver;
    boolean unbindPending;
    /**
     * onDestroy unbinds the backup service only when this is true.
     */
    boolean serviceBound;
    IRemoteServiceCallback remoteCallback;
    private ServiceConnection remoteConnection;
    private ServiceConnection syncConnection;

    static {
        loginState = -1;
        abortingChangePassword = false;
        showingProgress = false;
    }

    /**
     * Every listener, receiver and connection is created per instance with this activity, so each
     * activity has its own bindings and registration.
     */
    public BaseActivity() {
        this.resumeEnabled = true;
        this.remoteService = null;
        this.syncService = null;
        this.progressDialog = null;
        this.requestCode = Integer.MAX_VALUE;
        this.dataLoaded = false;
        this.handler = new ActivityHandler(this);
        this.messenger = new Messenger(this.handler);
        this.loginReceiver = new HiSyncSettingReceiver(this);
        this.unbindPending = true;
        this.serviceBound = false;
        this.remoteCallback = new BaseRemoteCallback(this);
        this.remoteConnection = new BaseRemoteServiceConnection(this);
        this.syncConnection = new HiSyncServiceConnection(this);
    }

    protected final void disableResume() {
        this.resumeEnabled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean result = false;
        // The service is started before it is bound, so it keeps running after onDestroy unbinds,
        // since unbinding does not stop a started service.
        Intent backupService = new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService");
        backupService.setClassName(this, BackupLogicService.class.getName());
        getApplicationContext().startService(backupService);
        result = getApplicationContext().bindService(backupService, this.remoteConnection, 1);
        Intent syncService = new Intent();
        syncService.setAction("com.huawei.android.hicloud.hisync.HISYNC_SERVICE");
        syncService.setClassName(this, HiSyncService.class.getName());
        getApplicationContext().startService(syncService);
        getApplicationContext().bindService(syncService, this.syncConnection, 1);
        // The returned instance is discarded; the call is made only to obtain the instance early
        // with the application context.
        CBS.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
        filter.addAction("com.huawei.hicloud.intent.action.CLOUDALBUM_AUTHFAILED");
        filter.addAction("com.huawei.hicloud.intent.action.HUAWEICLOUD_AUTHFAILED");
        // Registered on the application-wide LocalBroadcastManager, which holds the receiver until
        // onDestroy unregisters this same instance.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.loginReceiver, filter);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BaseActivity", "bindservice return " + result);
        }
        this.syncSettings = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
    }

    /**
     * Requires remoteService to be connected.
     */
    protected void registerRemoteCallback() throws RemoteException {
        this.remoteService.register(this.messenger, 0);
    }

    /**
     * Below API level 11 only a theme is applied and the title and listener are ignored. Otherwise
     * the title is set when non-null, and the start icon goes through ActionBarEx when it is
     * available, falling back to the standard up affordance.
     */
    protected void setupActionBar(String title, boolean hasStartIcon, View.OnClickListener clickListener) {
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(16973829);
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (AppInfoUtil.isActionBarExAvailable()) {
                ActionBarEx.setStartIcon(actionBar, hasStartIcon, null, clickListener);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Same as setupActionBar but also places an end icon when ActionBarEx is available; without it
     * only the up affordance is shown and endClickListener is ignored.
     */
    protected final void setupActionBarWithEnd(String title, boolean hasStartIcon, boolean hasEndIcon, View.OnClickListener clickListener, View.OnClickListener endClickListener) {
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(16973829);
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (AppInfoUtil.isActionBarExAvailable()) {
                ActionBarEx.setStartIcon(actionBar, hasStartIcon, null, clickListener);
                ActionBarEx.setEndIcon(actionBar, hasEndIcon, null, endClickListener);
                return;
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The activity finishes for this item id, and the event still goes to the superclass,
        // whose result is returned.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false, meaning not handled; subclasses override it to act on messages.
     */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("BaseActivity", "destroy activity");
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.loginReceiver);
        // Any exception here, including one from an unset service, is only logged, so the
        // unbinding below still runs.
        try {
            this.remoteService.unregisterCallback(this.remoteCallback);
            this.remoteService.unregister(this.messenger);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.errorWithThrowable("BaseActivity", "unregisterCallback failed", e);
            }
        }
        // remoteConnection is set to null after unbinding, so this instance cannot unbind it a
        // second time.
        if (this.serviceBound) {
            getApplicationContext().unbindService(this.remoteConnection);
            this.remoteService = null;
            this.remoteConnection = null;
            this.serviceBound = false;
        }
        // Unbinds the sync service only when both the connection and syncService are non-null.
        if (!(this.syncConnection == null || this.syncService == null)) {
            getApplicationContext().unbindService(this.syncConnection);
            this.syncConnection = null;
        }
        Bundle bundleData = new Bundle();
        bundleData.putBoolean("LoginBroadcastReceiver", true);
        a_2.a(this, bundleData);
    }

    /**
     * Runs only when the user has not tapped logout and isHuaweiCloud is false; since it then sets
     * isHuaweiCloud to true, later calls do nothing until that flag is cleared, for example by
     * CloudBackup.onLogOut clearing cloud_photo_cfg.
     */
    public final void dealChangePasswordAbort() {
        SharedPreferences preferences = getSharedPreferences("cloud_photo_cfg", 0);
        if (!preferences.getBoolean("clickLogout", false) && !preferences.getBoolean("isHuaweiCloud", false)) {
            abortingChangePassword = true;
            try {
                // Each service is used only when non-null; a RemoteException from clearSyncTypes
                // skips abortAllTaskDoing, since both share one try.
                if (this.syncService != null) {
                    ArrayList<SyncType> syncTypeList = new ArrayList<>();
                    syncTypeList.add(SyncType.CONTACT);
                    this.syncService.clearSyncTypes(syncTypeList);
                }
                if (this.remoteService != null) {
                    this.remoteService.abortAllTaskDoing();
                }
            } catch (RemoteException e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn("BaseActivity", "dealChangePasswordAbort" + e.toString());
                }
            }
            preferences = getSharedPreferences("cloud_photo_cfg", 0);
            // Two separate synchronous commits. isChangePassword later makes
            // onAuthAccountFailed log out.
            preferences.edit().putBoolean("isHuaweiCloud", true).commit();
            preferences.edit().putBoolean("isChangePassword", true).commit();
            // Account info is cleared before the new login starts, so that login runs after the
            // stored account record is gone.
            AccountInfo2.clearAccountInfo(getApplicationContext());
            new BackupNotification(getApplicationContext()).cancelNotification(17);
            HiSyncAccountManager accountManager = new HiSyncAccountManager(this);
            // This activity is the callback, so the outcome arrives in onAuthAccountStart,
            // onAuthAccountFailed and the other auth hooks below.
            accountManager.authenticate((AuthAccountCallback) this);
            accountManager.loginAccount(true, false, true);
        }
    }

    @Override
    public void onAuthAccountStart() {
        showingProgress = true;
        if (loginState == 0 || BackupTaskManager.isRunning()) {
            ProgressDialog progressDialog2;
            this.progressDialog = new ProgressDialog(this);
            progressDialog2 = this.progressDialog;
            progressDialog2.setMessage(getApplicationContext().getResources().getString(2131099970));
            this.progressDialog.setCancelable(false);
            progressDialog2 = this.progressDialog;
            try {
                progressDialog2.show();
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.info("BaseActivity", e.toString());
                }
            }
        }
    }

    @Override
    public void onAuthAccountFailed(android.accounts.OperationCanceledException e) {
        if (getSharedPreferences("cloud_photo_cfg", 0).getBoolean("isChangePassword", false)) {
            finish();
            logout();
        }
    }

    public final void onAuthStart() {
    }

    public void onAuthSuccess() {
    }

    @Override
    public final void onAuthAccountFinish() {
    }

    public void onAuthFailed() {
    }

    @Override
    public void onAuthAccountTimeout() {
    }

    @Override
    public void onAuthAccountCancel() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the dialog with the given context rather than this activity; touching outside it does
     * not dismiss it, and a failed show is only logged.
     */
    public final void showNetworkAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(2131099913)).setMessage(context.getResources().getString(2131099914)).setPositiveButton(2131099912, new WifiSettingsClickListener(this, context)).setNegativeButton(2131099924, new BaseDialogCancelListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        try {
            alert.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("BaseActivity", "setNetworkAlertWithDestory exception" + e.toString());
            }
        }
    }

    /**
     * Clears account data, caches, album settings and phone-finder state, cancels every
     * notification, then runs CloudBackup.onLogOut, which also clears the isChangePassword and
     * isHuaweiCloud flags in cloud_photo_cfg. NewHiSyncTimerTask runs 10 seconds later on a new
     * Timer thread.
     */
    private void logout() {
        AccountInfo2.clearAccountInfo(this);
        new HiSyncAccountManager(this);
        HiSyncAccountManager.clearLocalCaches(this);
        CloudAlbumSettingsHelper.clearSettings(this);
        PhoneFinderManager.logOff(this);
        AppInfoUtil.notifyLoginOff2();
        ((NotificationManager) getSystemService("notification")).cancelAll();
        CloudBackup.onLogOut(this);
        new Timer().schedule(new NewHiSyncTimerTask(this), 10000L);
    }

    /**
     * Shows a non-cancelable error dialog whose single button goes to DialogCancelOnlyListener; a
     * failed show is logged.
     */
    protected final void showErrorDialog(int resId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(resId).setTitle(2131099954).setCancelable(false).setPositiveButton(2131099899, new DialogCancelOnlyListener());
        AlertDialog alertDialog = builder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BaseActivity", "Unable to add window -- token is not valid");
            }
        }
    }

    /**
     * Returns the built dialog even when show fails, so the result is never null; its buttons and
     * cancel go to BaseResendListener, BaseActivityFinishListener and BaseActivityCancelListener.
     */
    public final AlertDialog showCloudDataFailAlert(Context context) {
        AlertDialog cloudDataFailAlert = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(2131099901)).setMessage(context.getResources().getString(2131099933)).setPositiveButton(2131099929, new BaseResendListener(this)).setNegativeButton(2131099924, new BaseActivityFinishListener(this)).setOnCancelListener(new BaseActivityCancelListener(this));
        cloudDataFailAlert = builder.create();
        cloudDataFailAlert.setCanceledOnTouchOutside(false);
        try {
            cloudDataFailAlert.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("BaseActivity", "getCloudDataFailAlert " + e.toString());
            }
        }
        return cloudDataFailAlert;
    }

    /**
     * Each call adds another ListViewHeightListener to the list's view tree observer.
     */
    public final void addLayoutListener(ListView listview) {
        listview.getViewTreeObserver().addOnGlobalLayoutListener(new ListViewHeightListener(this, listview));
    }

    /**
     * Returns the service's answer when it is connected, and true when remoteService is null or
     * the call throws.
     */
    public final boolean abortDoing(String action) {
        try {
            if (this.remoteService != null) {
                return this.remoteService.abortDoing(action);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.WARN)) {
                HiSyncLog.warn("BaseActivity", "doAutoBackupNotePad error:" + e.toString());
            }
        }
        return true;
    }
}
