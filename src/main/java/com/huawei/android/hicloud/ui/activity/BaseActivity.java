/*
 * Common base for screens that talk to the backup service. onCreate starts and binds the backup
 * logic service. onDestroy unregisters the callback and messenger, unbinds when serviceBound is
 * set, releases the cloud account and dismisses the four dialog fields. The class implements the
 * account-auth callbacks: it shows a blocking wait dialog on start and clears local cloud data
 * when auth fails while a preference flag is set. Three static fields are shared by every
 * instance, and helpers build the title bar and the network and cloud-data-failure alerts.
 */
package com.huawei.android.hicloud.ui.activity;

import android.accounts.OperationCanceledException;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.cbs.CBS;
import com.huawei.android.hicloud.backup.serviceAIDL.IBackupService;
import com.huawei.android.hicloud.backup.serviceAIDL.IBackupServiceCallback;
import com.huawei.android.hicloud.cleanup.CloudDataCleaner;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.sync.persistence.db.SyncDBManager;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.util.AlarmUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.Timer;

public abstract class BaseActivity extends WalletBaseActivity implements AccountInfoStrategy.AuthAccountCallback {
    /**
     * These three statics are shared by all instances. progressState starts at -1, and
     * onAuthAccountStart shows its dialog only when it is 0 or a task is running.
     */
    static boolean isChangingAccount = false;
    static boolean isProgressShowing = false;
    static int progressState = -1;
    /**
     * Each dialog field is dismissed and nulled in onDestroy, so no dialog window outlives the
     * activity.
     */
    protected ProgressDialog progressDialog = null;
    protected AlertDialog cloudDataFailDialog = null;
    protected AlertDialog extraDialog = null;
    /**
     * Unregistered from backupService in onDestroy.
     */
    IBackupServiceCallback backupCallback = new BackupServiceCallback(this);
    protected IBackupService backupService = null;
    /**
     * Nulled in onDestroy right after the unbind.
     */
    private ServiceConnection iBackupServiceConnection = new BackupServiceConnection(this);
    /**
     * Gates the unbind in onDestroy; unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    boolean serviceBound = false;
    protected boolean isServiceReady = false;
    boolean isVisible = true;
    boolean backupRunning = false;
    protected Handler handler = new BaseActivityHandler(this);
    /**
     * The messenger delivers incoming messages to handler; registerCallback hands it to the
     * service, and onDestroy unregisters it.
     */
    protected Messenger messenger = new Messenger(this.handler);
    protected AlertDialog networkAlertDialog = null;
    boolean firstStart = true;

    /**
     * The default returns false; subclasses override it to act on messages.
     */
    public boolean handleMessage(Message m) {
        return false;
    }

    /**
     * Account state hooks for screens that follow the account (NewHiSyncSettingActivity); the base
     * does nothing.
     */
    public void onAccountChanged() {
    }

    public void onPasswordRequired() {
    }

    public void onAccountLogout() {
    }

    /**
     * Ends the one-time list sizing done by ListHeightAdjuster.
     */
    void removeOnGlobalListener() {
        this.firstStart = false;
    }

    /**
     * True only when the launching intent carries entry_type equal to "notify_push"; a missing
     * intent or extra returns false and logs.
     */
    protected final boolean isFromPushNotification() {
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("entry_type");
            if (!TextUtils.isEmpty(from) && "notify_push".equals(from)) {
                return true;
            }
        }
        LogUtil.d("BaseActivity", "isFromPushfalse");
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startService keeps the service running on its own, so it survives the unbind in
        // onDestroy; the explicit class name targets the in-app service.
        Intent intent = new Intent("com.huawei.android.hicloud.backup.backupRemoteService.IRemoteService");
        intent.setClassName(this, "com.huawei.android.hicloud.backup.serviceAIDL.BackupLogicService");
        getApplicationContext().startService(intent);
        // Flag 1 is BIND_AUTO_CREATE. A false result is only logged; serviceBound stays
        // false.
        boolean mRet = getApplicationContext().bindService(intent, this.iBackupServiceConnection, 1);
        CBS.getInstance(getApplicationContext());
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("BaseActivity", "bindBackupService return " + mRet);
        }
        // Runs after super.onCreate, so a subclass must still call setContentView after this for
        // the theme to apply.
        if (SystemUtil.isCustomThemeNeeded()) {
            setTheme(R.style.custHwNoActionBar);
        }
    }

    /**
     * Registers messenger with id 0; backupService must be non-null first, or this throws
     * NullPointerException.
     */
    protected void registerCallback() throws RemoteException {
        this.backupService.register(this.messenger, 0);
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar;
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(16973829);
            return;
        }
        actionBar = getActionBar();
        if (actionBar != null) {
            // A null title keeps the current one; the action bar style is applied either way.
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (SystemUtil.supportsActionBarEx()) {
                ActionBarEx.setStartIcon(actionBar, false, null, null);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            AlarmUtil.applyActionBarStyle(actionBar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 16908332 is android.R.id.home, reported by the up arrow that setActionBarTitle enables.
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("BaseActivity", "destroy activity");
        }
        super.onDestroy();
        // Callbacks are unregistered before the unbind, while the binder is still usable; a
        // RemoteException is only logged, so the rest of teardown still runs.
        try {
            if (this.backupService != null) {
                this.backupService.unregisterCallback(this.backupCallback);
                this.backupService.unregister(this.messenger);
            }
        } catch (RemoteException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", "unregisterCallback failed" + e.toString());
            }
        }
        if (this.serviceBound) {
            getApplicationContext().unbindService(this.iBackupServiceConnection);
            this.backupService = null;
            this.iBackupServiceConnection = null;
            this.serviceBound = false;
        }
        Bundle data = new Bundle();
        data.putBoolean("LoginBroadcastReceiver", true);
        CloudAccountManager.release(this, data);
        // Dismissing open dialogs here avoids a leaked-window error when the activity is destroyed
        // with one still showing.
        if (this.networkAlertDialog != null) {
            this.networkAlertDialog.dismiss();
            this.networkAlertDialog = null;
        }
        if (this.cloudDataFailDialog != null) {
            this.cloudDataFailDialog.dismiss();
            this.cloudDataFailDialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if (this.extraDialog != null) {
            this.extraDialog.dismiss();
            this.extraDialog = null;
        }
    }

    @Override
    public void onAuthAccountStart() {
        // The static flag is set even when no dialog is shown below.
        isProgressShowing = true;
        // The wait dialog appears only when progressState is 0 or TaskManager reports a running
        // task, and the back key cannot cancel it.
        if (progressState == 0 || TaskManager.hasRunningTask()) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setMessage(getApplicationContext().getResources().getString(R.string.wait_sync));
            this.progressDialog.setCancelable(false);
            // show() can throw if the activity's window is gone, for example while finishing; the
            // error is logged and ignored.
            try {
                this.progressDialog.show();
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.i("BaseActivity", e.toString());
                }
            }
        }
    }

    @Override
    public void onAuthAccountFinish() {
    }

    @Override
    public void onAuthAccountCancel() {
    }

    @Override
    public void onAuthAccountTimeout() {
    }

    @Override
    public void onAuthAccountFailed(OperationCanceledException mException) {
        // Mode 0 is MODE_PRIVATE; nothing happens unless isChangeHuaweiCloud is true in
        // cloud_photo_cfg.
        if (getSharedPreferences("cloud_photo_cfg", 0).getBoolean("isChangeHuaweiCloud", false)) {
            // finish() only schedules destruction, so the clearing steps below still run in this
            // call.
            finish();
            // Local data is cleared in turn: sync DB, account info, backup config, cloud data and
            // gallery data; then all notifications are cancelled.
            SyncDBManager.clearAllInfo();
            new AccountSyncHelper(this);
            AccountSyncHelper.clearAccountInfo(this);
            CloudBackupConfig.clear(this);
            CloudDataCleaner.clean(this);
            CloudGalleryFacade.clearAllData();
            ((NotificationManager) getSystemService("notification")).cancelAll();
            // BaseActivitySyncTask runs 10000 ms (10 s) later on a new Timer thread.
            new Timer().schedule(new BaseActivitySyncTask(this), 10000L);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The given context supplies resources and hosts the dialog. The positive button uses
     * NetworkSettingsListener, and the dialog is stored in networkAlertDialog so onDestroy
     * dismisses it.
     */
    public final void showNetworkAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.network_not_found_title)).setMessage(context.getResources().getString(R.string.network_alert)).setPositiveButton(R.string.setting_network, new NetworkSettingsListener(context)).setNegativeButton(R.string.cancel, new BaseActivityCancelListener(this));
        this.networkAlertDialog = builder.create();
        this.networkAlertDialog.setCanceledOnTouchOutside(false);
        // If show fails it is only logged, and the field still holds the dialog.
        try {
            this.networkAlertDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.i("BaseActivity", "setNetworkAlertWithDestory exception" + e.toString());
            }
        }
    }

    /**
     * Same as showNetworkAlert, but a cancel listener also handles cancel by the back key.
     */
    public final void showNetworkAlertWithCancel(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.network_not_found_title)).setMessage(context.getResources().getString(R.string.network_alert)).setPositiveButton(R.string.setting_network, new NetworkSettingsListener(context)).setNegativeButton(R.string.cancel, new BaseActivityCancelListener(this)).setOnCancelListener(new BaseActivityDialogCancelListener(this));
        this.networkAlertDialog = builder.create();
        this.networkAlertDialog.setCanceledOnTouchOutside(false);
        try {
            this.networkAlertDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.i("BaseActivity", "setNetworkAlertWithDestory exception" + e.toString());
            }
        }
    }

    /**
     * Retry goes to BaseActivityRetryListener, while the cancel button and a back-key cancel both
     * go to finishing listeners. The stored dialog is returned even if show() threw.
     */
    public final AlertDialog showCloudDataFailAlert(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.exchange)).setMessage(context.getResources().getString(R.string.exchange_message)).setPositiveButton(R.string.button_botton_retry, new BaseActivityRetryListener(this)).setNegativeButton(R.string.cancel, new BaseActivityFinishListener(this)).setOnCancelListener(new BaseActivityCancelFinishListener(this));
        this.cloudDataFailDialog = builder.create();
        this.cloudDataFailDialog.setCanceledOnTouchOutside(false);
        try {
            this.cloudDataFailDialog.show();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("BaseActivity", "getCloudDataFailAlert " + e.toString());
            }
        }
        return this.cloudDataFailDialog;
    }
}
