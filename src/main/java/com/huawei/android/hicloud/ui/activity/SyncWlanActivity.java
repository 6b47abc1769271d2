/*
 * Shows one switch that turns WLAN sync on or off, a row that opens a confirmation dialog, and a
 * status line with a loading icon, and keeps them in step with the stored "syncwlankey" flag in
 * BackupConfigManager. onCreate loads that flag into the switch and row, and refreshSyncStatus
 * picks the status text from TaskManager and the "sync_contact_spfile" preferences. Flipping the
 * switch writes the flag, posts a debounced 4098 message to the handler and changes account sync.
 * It then starts a remote sync, cancels running tasks or clears local data, and broadcasts the
 * change locally. Messages 113 and 114 from the bound backup service refresh the status, and
 * static helpers that take the activity start a password check or a drop task, or show the drop
 * result.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.constant.SyncConstants;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.task.pim.PimDropTask;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serves as click listener for the row and checked-change listener for the switch; both callbacks
 * compare the view id first, so any other view that calls them is ignored.
 */
public class SyncWlanActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    private ImageView arrowIcon;
    private RelativeLayout syncRow;
    private TextView titleText;
    private TextView subtitleText;
    private TextView statusText;
    private TextView hintText;
    private CompoundButton syncSwitch;
    private ImageView loadingIcon;
    LocalBroadcastManager localBroadcastManager;
    private SharedPreferences syncPrefs;
    private ProgressDialog progressDialog;
    /**
     * True only between onResume and onPause; a 114 result with return code 16 clears the account
     * only while this is set.
     */
    boolean resumed;
    private AlertDialog alertDialog;
    private BackupConfigManager backupSettings;
    /**
     * Holds the most recent ModuleRst from message 114; each new 114 message replaces it.
     */
    private ModuleRst moduleResult;
    ProgressDialog loadingDialog;
    String accountName;
    String accountId;
    /**
     * Final and created in the constructor so it exists before onCreate; it receives the debounced
     * 4098 message and is handed to PimDropTask.
     */
    final Handler handler;
    /**
     * Set when postDelayedSwitchUpdate first posts message 4098; while it is set, later calls
     * replace the pending message instead of adding another.
     */
    boolean switchUpdatePending;
    
    public SyncWlanActivity() {
        super();
        this.syncRow = null;
        this.titleText = null;
        this.subtitleText = null;
        this.syncSwitch = null;
        this.localBroadcastManager = null;
        this.syncPrefs = null;
        this.progressDialog = null;
        this.resumed = false;
        this.hintText = null;
        this.arrowIcon = null;
        this.loadingDialog = null;
        this.alertDialog = null;
        this.backupSettings = null;
        this.moduleResult = null;
        this.handler = new SyncWlanHandler(this);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Orientation 1 is SCREEN_ORIENTATION_PORTRAIT; the screen is locked to portrait only when
        // the application reports that WiFi is not needed.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            this.setRequestedOrientation(1);
        }
        // Registered here and removed in onDestroy, so the manager tracks this screen only while
        // it exists.
        AccountStateManager.getInstance().addActivity(this);
        this.setContentView(com.huawei.android.ds.R.layout.sync_wlan_activity);
        this.backupSettings = BackupConfigManager.getInstance(this);
        this.hintText = (TextView)ViewUtil.findViewById(this, 2131755767);
        this.statusText = (TextView)ViewUtil.findViewById(this, 2131755384);
        this.loadingIcon = (ImageView)ViewUtil.findViewById(this, 2131755499);
        this.syncRow = (RelativeLayout)ViewUtil.findViewById(this, 2131755768);
        this.titleText = (TextView)ViewUtil.findViewById(this, 2131755165);
        this.titleText.setText(HiCloudUtil.getStatusLabel(this, 0));
        this.subtitleText = (TextView)ViewUtil.findViewById(this, 2131755166);
        this.subtitleText.setText(HiCloudUtil.getStatusLabel(this, 1));
        this.arrowIcon = (ImageView)ViewUtil.findViewById(this, 2131755164);
        this.syncSwitch = (CompoundButton)ViewUtil.findViewById(this, 2131755766);
        // The stored flag is applied before the listener is attached on the next line, so this
        // initial setChecked does not run onCheckedChanged.
        this.syncSwitch.setChecked(this.backupSettings.getBoolean("syncwlankey"));
        this.syncSwitch.setOnCheckedChangeListener(this);
        this.syncRow.setOnClickListener(this);
        this.setActionBarTitle(HiCloudUtil.getStatusLabel(this, 6));
        this.syncPrefs = this.getSharedPreferences("sync_contact_spfile", 0);
        // Passes the inverse of the flag: with sync on, the row starts greyed out and unclickable.
        this.updateRowAppearance(!this.backupSettings.getBoolean("syncwlankey"));
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.refreshSyncStatus();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("SyncWlanActiviy", "onResume");
        this.resumed = true;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        NewHiSyncUtil.setInSyncPage(false);
    }
    
    @Override
    protected void onDestroy() {
        NewHiSyncUtil.setInSyncPage(false);
        AccountStateManager.getInstance().removeActivity(this);
        // Unlike the two dialogs below, this one is dismissed but its field is not cleared.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        // The bundle flag is passed to CloudAccountManager.release when the screen is destroyed.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("FingerBroadcastReceiver", true);
        CloudAccountManager.release(this, bundle);
        super.onDestroy();
    }
    
    @Override
    protected final void registerCallback() throws RemoteException {
        // Registration happens only once a backup service is bound; with none bound there is
        // nothing to register with.
        if (this.backupService != null) {
            this.backupService.register(this.messenger, 1);
        }
    }
    
    @Override
    public final boolean handleMessage(final Message message) {
        switch (message.what) {
            default: {
                return super.handleMessage(message);
            }
            // After the service bind succeeds, a user with no account is sent to sign-in; the
            // message is reported as not consumed.
            case 1054: {
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.i("SyncWlanActiviy", "receive msg bind success");
                }
                if (!SystemUtil.isAccountLoggedIn(this)) {
                    showAccountLoginDialog(this);
                }
                return false;
            }
            case 113: {
                this.refreshSyncStatus();
                return false;
            }
            case 114: {
                this.moduleResult = (ModuleRst)message.obj;
                this.refreshSyncStatus();
                // If sync is off when a result arrives, local WLAN data is cleared again on a
                // background thread.
                if (!this.backupSettings.getBoolean("syncwlankey")) {
                    startBackgroundTask();
                }
                // Return code 13 shows a long toast; 16 clears the account only while resumed,
                // otherwise it is ignored; any other code just returns.
                switch (this.moduleResult.getRetCode()) {
                    default: {
                        return false;
                    }
                    case 13: {
                        Toast.makeText(this, this.getResources().getString(2131427938), Toast.LENGTH_LONG).show();
                        return false;
                    }
                    case 16: {
                        if (this.resumed) {
                            this.onAccountRemoved();
                            return false;
                        }
                        return false;
                    }
                }
            }
        }
    }
    
    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        if (compoundButton.getId() == 2131755766) {
            // Turning on stores the flag, debounces the switch update and enables account sync,
            // then starts a remote sync only when the network is up, a service is bound and an
            // account is signed in; with no network a short toast is shown instead.
            if (isChecked) {
                this.backupSettings.setSwitch("syncwlankey", true);
                this.backupSettings.putBoolean("syncwlankey", true);
                this.postDelayedSwitchUpdate();
                AccountSyncHelper.setSyncEnabled(this, true);
                if (!SystemUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, this.getString(2131427775), Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        if (this.backupService != null && SystemUtil.isAccountLoggedIn(this)) {
                            this.backupService.doAutoSyncWlan(this.messenger, 3);
                        }
                    }
                    catch (RemoteException ex) {
                        LogUtil.e("SyncWlanActiviy", "error when use binder to start sync" + ex.toString());
                    }
                }
                // Passing false greys out the confirmation row while sync is on.
                this.updateRowAppearance(false);
            }
            else {
                this.backupSettings.setSwitch("syncwlankey", false);
                this.backupSettings.putBoolean("syncwlankey", false);
                // Turning off clears local data right away when no task for this module is
                // running; otherwise running tasks are only marked cancelled and the status is
                // refreshed.
                if (!TaskManager.isTaskRunning("syncwlankey")) {
                    startBackgroundTask();
                }
                else {
                    // Cancel every running task that belongs to this module
                    final int intValue = SyncConstants.syncIndexMap.get("syncwlankey");
                    for (final BaseTask baseTask : TaskManager.getAllTasks()) {
                        if (intValue == baseTask.getId()) {
                            baseTask.setCancelled(true);
                        }
                    }
                    this.refreshSyncStatus();
                }
                this.postDelayedSwitchUpdate();
                AccountSyncHelper.setSyncEnabled(this, false);
                this.updateRowAppearance(true);
            }
            // Sent in both branches so other local receivers learn that this module's switch
            // changed.
            final Intent intent = new Intent("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED");
            intent.putExtra("moduleName", "syncwlankey");
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        }
    }
    
    /**
     * Runs SyncWlanClearDataTask (clears the local WLAN sync data) off the UI thread.
     */
    private void startBackgroundTask() {
        // Each call creates its own single-thread executor, so clears started close together do
        // not queue behind one another.
        final Future<?> submit = Executors.newSingleThreadExecutor().submit(new SyncWlanClearDataTask(this));
        if (submit == null) {
            LogUtil.w("SyncWlanActiviy", "future fail");
        }
    }
    
    /**
     * Only enabled true with the flag off gives a clickable row with active colours and arrow;
     * enabled false, or enabled true with the flag on, gives a greyed, disabled row. Example:
     * onCreate with the flag on passes false and gets the greyed row.
     */
    void updateRowAppearance(final boolean enabled) {
        if (enabled && this.backupSettings.getBoolean("syncwlankey")) {
            this.titleText.setTextColor(this.getResources().getColor(2131230901));
            this.subtitleText.setTextColor(this.getResources().getColor(2131230901));
            this.arrowIcon.setImageDrawable(this.getResources().getDrawable(2130837864));
            this.syncRow.setClickable(false);
            this.syncRow.setEnabled(false);
        }
        else {
            this.syncRow.setClickable(enabled);
            this.syncRow.setEnabled(enabled);
            if (!enabled) {
                this.titleText.setTextColor(this.getResources().getColor(2131230901));
                this.subtitleText.setTextColor(this.getResources().getColor(2131230901));
                this.arrowIcon.setImageDrawable(this.getResources().getDrawable(2130837864));
            }
            else {
                this.titleText.setTextColor(this.getResources().getColor(2131230903));
                this.subtitleText.setTextColor(this.getResources().getColor(2131230902));
                this.arrowIcon.setImageDrawable(this.getResources().getDrawable(2130837863));
            }
        }
    }
    
    // Debounces switch changes: only the last change within 1.5 s is handled
    private void postDelayedSwitchUpdate() {
        LogUtil.w("SyncWlanActiviy", "SyncWlanActiviy handleSwicthButtonEvents( )");
        if (!switchUpdatePending) {
            this.handler.sendEmptyMessageDelayed(4098, 1500L);
            switchUpdatePending = true;
            return;
        }
        // Example: a toggle at t=0 posts for 1500 ms; a second toggle at t=1000 removes it and
        // posts again, so the handler sees one 4098 message near t=2500.
        this.handler.removeMessages(4098);
        this.handler.sendEmptyMessageDelayed(4098, 1500L);
    }
    
    public final void onAccountRemoved() {
        // Only while the stored account is no longer on the device, so repeated removals do nothing.
        if (!AccountCleaner.isAccountConsistent(this)) {
            LogUtil.i("SyncWlanActiviy", "account is removed");
            // The cleaner is given no callback, so nothing here reacts when clearing finishes.
            AccountCleaner.getInstance().clearAccount(this, null);
        }
    }
    
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // The loading animation is started on every focus change, gaining or losing, and the cast
        // expects the icon's background to be an AnimationDrawable.
        super.onWindowFocusChanged(hasFocus);
        if (this.loadingIcon != null) {
            ((AnimationDrawable)this.loadingIcon.getBackground()).start();
        }
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
    
    /**
     * Status precedence: an active sync task disables the switch and shows the in-progress text;
     * otherwise retcode 4 with sync on shows its text with the loading icon, a stored time of "0"
     * hides both views, and any other time is shown formatted. Example: with no stored values the
     * time defaults to "0" and the retcode to -10, so both views are hidden.
     */
    private void refreshSyncStatus() {
        if (TaskManager.isSyncTaskActive("syncwlankey")) {
            this.syncSwitch.setEnabled(false);
            this.statusText.setVisibility(View.VISIBLE);
            this.loadingIcon.setVisibility(View.VISIBLE);
            this.statusText.setText(this.getResources().getString(2131427818));
        }
        else {
            final String string = this.syncPrefs.getString("syncwlankeysync_syncTime", "0");
            final int int1 = this.syncPrefs.getInt("syncwlankeysync_retcode", -10);
            this.syncSwitch.setEnabled(true);
            if (4 == int1 && this.backupSettings.getBoolean("syncwlankey")) {
                this.statusText.setVisibility(View.VISIBLE);
                this.loadingIcon.setVisibility(View.VISIBLE);
                this.statusText.setText(this.getResources().getString(2131427905));
            }
            else if ("0".equals(string)) {
                this.loadingIcon.setVisibility(View.GONE);
                this.statusText.setVisibility(View.GONE);
            }
            else {
                this.statusText.setVisibility(View.VISIBLE);
                this.loadingIcon.setVisibility(View.GONE);
                this.statusText.setText(BackupUtils.formatTimeString(string, this));
            }
        }
    }
    
    /**
     * Name and id are stored on the activity before the check starts; SyncWlanCloudRequestHandler
     * receives the activity.
     */
    static void checkAccountPassword(final SyncWlanActivity activity) {
        activity.accountName = AccountUtil.getInstance(activity).getAccountName();
        activity.accountId = AccountUtil.getInstance(activity).getUserId();
        final Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", 1000005);
        // The account name is read again from AccountUtil here rather than taken from the field
        // set above.
        CloudAccountManager.checkHwIDPassword(activity, AccountUtil.getInstance(activity).getAccountName(), true, new SyncWlanCloudRequestHandler(activity), bundle);
    }
    
    /**
     * Dismisses the loading dialog when there is one, without clearing the field, then shows a
     * long toast: status label 5 on success, an error string on failure.
     */
    static void showDropResult(final SyncWlanActivity activity, final boolean success) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (success) {
            Toast.makeText(activity, HiCloudUtil.getStatusLabel(activity, 5), Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(activity, activity.getString(2131428156), Toast.LENGTH_LONG).show();
        }
    }
    
    static void startDropWlanTask(final SyncWlanActivity activity) {
        // The task gets the activity's handler so its outcome comes back through the same handler
        // that takes message 4098.
        new PimDropTask(activity, "pimds.drop.wlan", activity.handler).execute(new Void[0]);
    }
    
    // Starts the Huawei ID sign-in (as the main screen does) for a user without an account.
    private static void showAccountLoginDialog(final SyncWlanActivity activity) {
        new AccountSyncHelper(activity).startAuth(true, false);
    }

    @Override
    public void onClick(final View view) {
        // Tapping the row asks a signed-out user to sign in; a signed-in user gets a confirmation
        // dialog whose buttons are handled by SyncWlanConfirmListener and SyncWlanCancelListener.
        if (view.getId() == 2131755768) {
            if (!SystemUtil.isAccountLoggedIn(this)) {
                showAccountLoginDialog(this);
            }
            else {
                final String title = HiCloudUtil.getStatusLabel(this, 0);
                final String message = HiCloudUtil.getStatusLabel(this, 2);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(title).setMessage(message).setPositiveButton(2131428153, new SyncWlanConfirmListener(this))
                        .setNegativeButton(2131427765, new SyncWlanCancelListener(this));
                this.alertDialog = builder.create();
                // Touching outside does not close the dialog, so the user must pick a button.
                this.alertDialog.setCanceledOnTouchOutside(false);
                // Any exception from showing the dialog or from recolouring the positive button
                // (-1 is DialogInterface.BUTTON_POSITIVE) is logged and not rethrown.
                try {
                    this.alertDialog.show();
                    this.alertDialog.getButton(-1).setTextColor(this.getResources().getColor(2131230874));
                }
                catch (Exception ex) {
                    LogUtil.i("SyncWlanActiviy", "setCleartAlertDialog exception" + ex.toString());
                }
            }
        }
    }
}
