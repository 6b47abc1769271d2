/*
 * Shows and controls the calendar sync switch and reports its status. onCreate reads the stored
 * switch state and wires the views, and refreshStatus chooses the status line from three inputs:
 * whether a calendar task is running, the stored return code, and the last sync time. Turning the
 * switch on asks the bound backup service for an automatic sync. Turning it off either cancels
 * running calendar tasks or starts a local clear on a background thread. Results come back as
 * messages to handleMessage. A move-out row, enabled only while the switch is off, opens a
 * confirmation dialog; the static helpers checkPassword, dropCalendarData and onDropResult take
 * the activity as a parameter.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.constant.SyncConstants;
import com.huawei.android.hicloud.task.pim.PimDropTask;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.Iterator;
import java.util.concurrent.Executors;

/**
 * Listens to both the switch and the move-out row itself, so each callback checks the view id
 * first.
 */
public class SyncCalendarActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private CompoundButton syncSwitch;
    private View syncActionView;
    private BackupConfigManager backupManager = null;
    private SharedPreferences syncPrefs = null;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView statusIcon;
    /**
     * accountName and hwAccountId stay unset until checkPassword fills them from AccountUtil.
     */
    String accountName;
    String hwAccountId;
    private AlertDialog confirmDialog;
    /**
     * Package-private so onDropResult can dismiss it; onDestroy dismisses it again and clears it.
     */
    ProgressDialog progressDialog;
    private TextView syncStatusText;
    private ImageView syncAnimationIcon;
    /**
     * Set true after super.onResume and false after super.onPause.
     */
    boolean isResumed = false;
    /**
     * Once true, later toggles cancel the queued message 4098 and post it again rather than adding
     * a second one. For example, toggles at 0 ms and 1000 ms leave one message, delivered near
     * 2500 ms.
     */
    boolean calendarSyncPending = false;
    /**
     * Built with this activity, and also handed to PimDropTask in dropCalendarData.
     */
    final Handler uiHandler = new SyncCalendarHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation 1 is Android's portrait constant.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        AccountStateManager.getInstance().registerListener(this);
        setContentView(R.layout.activity_backup_sync_calendar);
        setActionBarTitle(getString(R.string.sync_calendar));
        this.backupManager = BackupConfigManager.getInstance(this);
        // Mode 0 is private. Every key read here begins with "synccalendarkey".
        this.syncPrefs = getSharedPreferences("sync_contact_spfile", 0);
        this.syncStatusText = (TextView) ViewUtil.findView(this, R.id.backup_date);
        this.syncAnimationIcon = (ImageView) ViewUtil.findView(this, R.id.syncing_animation);
        this.syncSwitch = (CompoundButton) ViewUtil.findView(this,
                R.id.button_backup_ok);
        this.syncActionView = ViewUtil.findView(this, R.id.ll_button);
        this.titleText = (TextView) ViewUtil.findView(this, R.id.f_title);
        this.subtitleText = (TextView) ViewUtil.findView(this, R.id.f_subtitle);
        this.statusIcon = (ImageView) ViewUtil.findView(this, R.id.main_switch);
        boolean mIsOn = this.backupManager.getSwitch("synccalendarkey");
        this.syncSwitch.setChecked(mIsOn);
        refreshStatus();
        updateSwitchViews(mIsOn);
        this.syncSwitch.setOnCheckedChangeListener(this);
        this.syncActionView.setOnClickListener(this);
    }

    /**
     * Exactly one of four branches runs, and each ends in a return.
     */
    private void refreshStatus() {
        // While a calendar task runs, the switch is disabled so it cannot be toggled mid-sync.
        if (TaskManager.isTaskRunning("synccalendarkey")) {
            this.syncSwitch.setEnabled(false);
            this.syncStatusText.setVisibility(View.VISIBLE);
            this.syncAnimationIcon.setVisibility(View.VISIBLE);
            this.syncStatusText.setText(getResources()
                    .getString(R.string.calendar_sync_pending_title));
            return;
        }
        // The defaults "0" and -10 stand for a module that has never recorded a sync.
        String lastSynctime = this.syncPrefs.getString("synccalendarkeysync_syncTime", "0");
        int errCode = this.syncPrefs.getInt("synccalendarkeysync_retcode", -10);
        this.syncSwitch.setEnabled(true);
        // Return code 4 only shows its error while the switch is still on. For example, code 4
        // with the switch off falls through to the time checks instead.
        if ((errCode == 4) && this.backupManager.getSwitch("synccalendarkey")) {
            this.syncStatusText.setVisibility(View.VISIBLE);
            this.syncAnimationIcon.setVisibility(View.VISIBLE);
            this.syncStatusText.setText(getResources().getString(
                    R.string.sync_pim_error_no_responsible_app));
            return;
        } else if ("0".equals(lastSynctime)) {
            this.syncAnimationIcon.setVisibility(View.GONE);
            this.syncStatusText.setVisibility(View.GONE);
            return;
        } else {
            this.syncStatusText.setVisibility(View.VISIBLE);
            this.syncAnimationIcon.setVisibility(View.GONE);
            this.syncStatusText.setText(BackupUtils.formatTimeString(lastSynctime, this));
            return;
        }
    }

    @Override
    protected void onResume() {
        // A RemoteException is only logged and does not stop the resume.
        try {
            registerCallback();
        } catch (RemoteException re) {
            LogUtil.e("SyncCalendarActivity", "Register Messenge Error.");
        }
        super.onResume();
        this.isResumed = true;
    }

    @Override
    protected void onDestroy() {
        AccountStateManager.getInstance().unregisterListener(this);
        // Both dialogs are dismissed and nulled so the destroyed activity does not keep their
        // windows.
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        Bundle extras = new Bundle();
        extras.putBoolean("FingerBroadcastReceiver", true);
        CloudAccountManager.release(this, extras);
        super.onDestroy();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        // With no bound service, nothing is registered, and results for this screen will not
        // arrive through the messenger.
        if (this.backupService != null) {
            this.backupService.register(this.messenger, 1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.button_backup_ok) {
            // The state is written through both putBoolean and setSwitch with the same key.
            this.backupManager.putBoolean("synccalendarkey", isChecked);
            this.backupManager.setSwitch("synccalendarkey", isChecked);
            LogUtil.i("SyncCalendarActivity", " handleSwicthButtonEvents( )");
            // Both branches leave exactly one message 4098 pending, 1500 ms after the latest
            // toggle.
            if (!calendarSyncPending) {
                this.uiHandler.sendEmptyMessageDelayed(4098, 1500L);
                calendarSyncPending = true;
            } else {
                this.uiHandler.removeMessages(4098);
                this.uiHandler.sendEmptyMessageDelayed(4098, 1500L);
            }
            if (isChecked) {
                AccountSyncHelper.setSyncEnabled(this, true);
                // With no network, only a toast is shown. The switch stays on and no sync is
                // requested.
                if (!SystemUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, getString(R.string.net_work_not_open),
                            Toast.LENGTH_SHORT).show();
                } else
                    try {
                        // The sync is requested only when the service is bound and an account is
                        // logged in; otherwise nothing happens, and nothing is shown.
                        if ((this.backupService != null)
                                && (SystemUtil.isAccountLoggedIn(this))) {
                            this.backupService.doAutoSyncCalendar(this.messenger,
                                    3);
                        }
                    } catch (RemoteException e) {
                        LogUtil.e("SyncCalendarActivity",
                                "error when use binder to start sync" + e.toString());
                    }
            } else {
                // A task already running for this module is cancelled instead of starting a clear.
                // The status is then refreshed, because the switch was disabled while the task
                // ran.
                if (TaskManager.hasTask("synccalendarkey")) {
                    interruptCalendarSync();
                    refreshStatus();
                } else {
                    startDropCalendar();
                }
                AccountSyncHelper.setSyncEnabled(this, false);
            }
            updateSwitchViews(isChecked);
            // Broadcast locally with the module name, so it only reaches receivers in this app's
            // process.
            Intent smsIntent = new Intent("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED");
            smsIntent.putExtra("moduleName", "synccalendarkey");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(smsIntent);
        }
    }

    private void startDropCalendar() {
        ClearCalendarSyncRunnable mDropCalendar = new ClearCalendarSyncRunnable(this);
        // Each call creates a new single-thread executor to run the clear.
        Executors.newSingleThreadExecutor().execute(mDropCalendar);
    }

    /**
     * Marks every task whose type equals the id mapped to "synccalendarkey" as cancelled. It
     * always returns true, and the caller ignores the result.
     */
    private static boolean interruptCalendarSync() {
        LogUtil.i("SyncCalendarActivity", "calendar sync interrupt.");
        int currentId = SyncConstants.syncTypeIds.get("synccalendarkey").intValue();
        Iterator<BaseTask> iterator = TaskManager.getTasks().iterator();
        while (iterator.hasNext()) {
            BaseTask baseTask = iterator.next();
            if (currentId == baseTask.getTaskType()) {
                baseTask.setCancelled(true);
            }
        }
        return true;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Messages 115, 116 and 1054 are handled here and return false. All other codes go to the
        // base class.
        switch (msg.what) {
            case 115:
                refreshStatus();
                break;
            case 116:
                refreshStatus();
                // If the switch was turned off while the sync ran, local calendar data is cleared
                // once the result arrives.
                if (!this.backupManager.getSwitch("synccalendarkey")) {
                    startDropCalendar();
                }
                // Message 116 must carry a ModuleRst in obj.
                ModuleRst model = (ModuleRst) msg.obj;
                int errCode = model.getRetCode();
                // Return code 16 checks the account only while the activity is not finishing. Code
                // 13 shows a service-unavailable toast, and other codes show nothing.
                if (16 == errCode) {
                    if (!isFinishing()) {
                        handleAccountRemoved();
                    }
                } else {
                    if (13 == errCode) {
                        Toast.makeText(this, getResources()
                                .getString(R.string.sp_service_unavailable), Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            case 1054:
                LogUtil.d("SyncCalendarActivity", "receive msg bind success");
                // After the service binds, a user with no account is sent to sign-in.
                if (!SystemUtil.isAccountLoggedIn(this)) {
                    registerAccount(this);
                }
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_button) {
            // Without an account, the row starts sign-in instead of showing the dialog.
            if (!SystemUtil.isAccountLoggedIn(this)) {
                registerAccount(this);
            } else {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                        this);
                String systemNo = getResources().getString(R.string.calendar_title);
                mBuilder.setTitle(systemNo)
                        .setMessage(getResources()
                                .getString(R.string.sync_calendar_backup_alarm))
                        .setPositiveButton(R.string.move_out,
                                new SyncCalendarConfirmListener(this))
                        .setNegativeButton(R.string.hicloud_apply_cancel,
                                new SyncCalendarCancelListener(this));

                this.confirmDialog = mBuilder.create();
                // With outside touches ignored, the dialog closes only through its two buttons or
                // the back key.
                this.confirmDialog.setCanceledOnTouchOutside(false);
                try {
                    this.confirmDialog.show();
                    // Button -1 is the dialog's positive button, which exists only after show().
                    // Any exception here is logged only when error logging is enabled.
                    this.confirmDialog.getButton(-1).setTextColor(
                            getResources()
                                    .getColor(R.color.emui_functional_blue));
                } catch (Exception e) {
                    if (LogUtil.isLoggable(Log.ERROR)) {
                        LogUtil.e("SyncCalendarActivity", e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation is restarted on every focus change, whether focus is gained or lost.
        if (this.syncAnimationIcon != null) {
            ((AnimationDrawable) this.syncAnimationIcon.getBackground()).start();
        }
    }

    // Starts the Huawei ID sign-in (as the main screen does) for a user without an account.
    private static void registerAccount(SyncCalendarActivity activity) {
        new AccountSyncHelper(activity).startAuth(true, false);
    }

    // Asks the user to confirm the Huawei ID password of the current account.
    static void checkPassword(SyncCalendarActivity activity) {
        // Both values are stored on the activity fields before the password check starts.
        activity.accountName = AccountUtil.getInstance(activity).getAccountName();
        activity.hwAccountId = AccountUtil.getInstance(activity).getUserId();
        Bundle bundle = new Bundle();
        // The channel value is passed unchanged in the bundle to checkHwIDPassword.
        bundle.putInt("loginChannel", 1000005);
        CloudAccountManager.checkHwIDPassword(activity, AccountUtil.getInstance(activity).getAccountName(),
                true, new SyncCalendarRequestHandler(activity), bundle);
    }

    // Removes the calendar data stored in the cloud.
    static void dropCalendarData(SyncCalendarActivity activity) {
        // The drop runs under the task name "pimds.drop.calendar" and is given the activity's
        // uiHandler.
        new PimDropTask(activity, "pimds.drop.calendar", activity.uiHandler).execute();
    }

    // Closes the progress dialog and reports the result of the drop.
    static void onDropResult(SyncCalendarActivity activity, boolean success) {
        // The dialog is dismissed but not nulled here.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // The two messages use raw resource ids, chosen by the success flag.
        if (success) {
            Toast.makeText(activity, activity.getString(2131428181), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity, activity.getString(2131428156), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the on or off look. The move-out row is enabled only when the switch is off, so data
     * can be moved out only when sync is disabled.
     */
    void updateSwitchViews(boolean isOn) {
        if (isOn) {
            this.titleText.setTextColor(getResources().getColor(
                    R.color.emui_color_primary));
            this.subtitleText.setTextColor(getResources().getColor(
                    R.color.emui_color_primary));
            this.statusIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.emui_white_switch_on));
            this.syncActionView.setEnabled(false);
        } else {
            this.titleText.setTextColor(getResources().getColor(
                    R.color.emui_color_text_secondary));
            this.subtitleText.setTextColor(getResources().getColor(
                    R.color.emui_color_subtitle));
            this.statusIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.emui_white_switch_off));
            this.syncActionView.setEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isResumed = false;
    }

    public final void handleAccountRemoved() {
        // Local account data is cleared only when AccountCleaner reports that the account is no
        // longer consistent.
        if (!AccountCleaner.isAccountConsistent(this)) {
            LogUtil.d("SyncCalendarActivity", "account is removed");
            AccountCleaner.getInstance()
                    .clearAccount(this, null);
        }
    }
}
