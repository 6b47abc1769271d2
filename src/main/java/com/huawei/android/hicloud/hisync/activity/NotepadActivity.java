/*
 * Shows the notepad auto-backup settings screen: a switch that turns notepad auto backup on or
 * off, a switch for the Wi-Fi condition, and a status line for the last backup. onCreate builds
 * the views and reads each switch's state, from CloudBackupSettings and from the
 * "com.huawei.android.sync_settings_cfg" preferences. It then calls refreshBackupStatus, which
 * reads "notepad_time" and "notepad_retcode" from the "deviceNameSp" preferences. Remote service
 * messages in handleMessage call refreshBackupStatus again so the status line follows the backup
 * task. The static openAutoSwitch, closeAutoSwitch and showConfirmDialog take the activity as an
 * argument and read its package-private fields, so they depend on onCreate having already filled
 * them.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.hicloud.backup.activity.BaseActivity;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;

public class NotepadActivity extends BaseActivity {
    private ImageView errorIcon;
    private TextView deviceNameText;
    private TextView lastBackupTimeText;
    /**
     * Holds this activity itself once onCreate runs; the static helpers use it as their Context.
     */
    Context context;
    Switch notepadSwitch;
    /**
     * syncPrefs and syncPrefsAlt both open the same "com.huawei.android.sync_settings_cfg" file;
     * only syncPrefs is read for the Wi-Fi condition.
     */
    SharedPreferences syncPrefs;
    SharedPreferences syncPrefsAlt;
    /**
     * Despite its name, this is where the notepad backup time, return code and the
     * "notepadnotAllSucess" flag are read and written.
     */
    SharedPreferences deviceNamePrefs;
    Switch wifiConditionSwitch;
    /**
     * Stays null until onCreate, so openAutoSwitch and refreshBackupStatus must not run earlier.
     */
    CloudBackupSettings backupLogic = null;
    /**
     * Both listeners are built with this activity at construction; onCreate attaches
     * wifiConditionListener to the Wi-Fi switch and notepadSwitchListener to the notepad switch.
     */
    private CompoundButton.OnCheckedChangeListener wifiConditionListener = new NotepadAutoBackupListener(this);
    private CompoundButton.OnCheckedChangeListener notepadSwitchListener = new NotepadWifiSwitchListener(this);

    /**
     * Below SDK 11 this only applies the plain platform theme and leaves the action bar untouched.
     * Otherwise it sets a non-null title, and when ActionBarEx is available it hands the start
     * icon and listener to it and skips the standard home and up setup.
     */
    @Override
    protected final void setupActionBar(String title, boolean showStartIcon, View.OnClickListener listener) {
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
            return;
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            if (AppInfoUtil.isActionBarExAvailable()) {
                ActionBarEx.setStartIcon(actionBar, showStartIcon, null, listener);
                return;
            }
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Picks the status text by priority: a running "notepad" task wins, then the stored time and
     * return code. The defaults "0" and -10 mean nothing has been stored yet. For example, time
     * "0" with code -10 shows the open prompt, and code 4 with notepad enabled shows the running
     * text and icon. Code 1 or -1 with time "0" shows the open prompt, and any other code shows
     * the formatted date.
     */
    final void refreshBackupStatus() {
        // The icon is hidden first, so it stays visible only when one of the branches below shows
        // it again.
        this.errorIcon.setVisibility(View.INVISIBLE);
        if (BackupTaskManager.isTaskRunning("notepad")) {
            this.lastBackupTimeText.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_canceling));
            // The switch remains disabled until a later refresh finds no running task and reaches
            // the enable call below.
            this.notepadSwitch.setEnabled(false);
            this.errorIcon.setVisibility(View.VISIBLE);
        } else {
            this.notepadSwitch.setEnabled(true);
            String backupTime = this.deviceNamePrefs.getString("notepad_time", "0");
            int retCode = this.deviceNamePrefs.getInt("notepad_retcode", -10);
            if ("0".equals(backupTime) && retCode == -10) {
                this.lastBackupTimeText.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_open_new));
                return;
            }
            // Code 4 counts as running only while the "notepad" setting is still on; with it off,
            // code 4 falls to the formatted-date branch.
            if (retCode == 4 && this.backupLogic.getBoolean("notepad")) {
                this.lastBackupTimeText.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_running_new));
                this.errorIcon.setVisibility(View.VISIBLE);
            } else if (retCode == 1 || retCode == -1) {
                if (backupTime.equals("0")) {
                    this.lastBackupTimeText.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_open_new));
                } else {
                    this.lastBackupTimeText.setText(BackupUtils.getFormatDate(backupTime, this.context));
                }
            } else {
                this.lastBackupTimeText.setText(BackupUtils.getFormatDate(backupTime, this.context));
            }
        }
    }

    /**
     * Order matters here: the content view must be set before any findViewById. The preferences
     * and backupLogic must be loaded before the switches read their states. Each listener is
     * attached only after setChecked, so setting the initial state does not fire it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only while the application reports it is not initialized.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.context = this;
        ActivityStack.getInstance().addActivity(this);
        if (AppInfoUtil.getSdkInt() < 11) {
            setTheme(android.R.style.Theme);
        } else if (getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) != 0) {
            setupActionBar(getResources().getString(com.huawei.android.ds.R.string.cloudbackup_back_item_notepad), false, null);

        } else {
            // Without the EMUI theme a custom action bar view is used
            String title = getString(com.huawei.android.ds.R.string.menu_help);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ActionBar actionBar = getActionBar();
            RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(com.huawei.android.ds.R.layout.customtitle, null);
            ImageView imageView = (ImageView) relativeLayout.findViewById(com.huawei.android.ds.R.id.icon);
            TextView textView = (TextView) relativeLayout.findViewById(com.huawei.android.ds.R.id.text);
            if (title != null) {
                textView.setText(title);
            }
            if (actionBar != null) {
                actionBar.setCustomView(relativeLayout, new ActionBar.LayoutParams(-1, -1));
                // Only the custom title's icon gets a click handler, a NotepadCloseListener for
                // this activity.
                imageView.setOnClickListener(new NotepadCloseListener(this));
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayOptions(16);
            }
        }
        setContentView(com.huawei.android.ds.R.layout.hisync_notepad_activity);
        // A failed registration is only logged; the screen is still built, and no service messages
        // will arrive for it.
        try {
            registerRemoteCallback();
        } catch (RemoteException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("NotepadActivity", "Register Messenge Error.");
            }
        }
        // syncPrefs is assigned only when still null, while syncPrefsAlt is reopened on every
        // onCreate.
        if (this.syncPrefs == null) {
            this.syncPrefs = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        this.syncPrefsAlt = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        this.backupLogic = CloudBackupSettings.getInstance(this.context);
        this.deviceNamePrefs = this.context.getSharedPreferences("deviceNameSp", 0);
        this.deviceNameText = (TextView) findViewById(2131296523);
        this.deviceNameText.setText(AppInfoUtil.getLabelForOptbTwo(this));
        this.errorIcon = (ImageView) findViewById(2131296294);
        this.notepadSwitch = (Switch) findViewById(2131296520);

        boolean isChecked;
        if (this.backupLogic.getBoolean("notepad")) {
            isChecked = true;
        } else {
            isChecked = false;
        }
        this.notepadSwitch.setChecked(isChecked);
        this.notepadSwitch.setOnCheckedChangeListener(this.notepadSwitchListener);
        this.wifiConditionSwitch = (Switch) findViewById(2131296522);

        boolean isChecked2;

        // A missing key defaults to true, so the Wi-Fi condition is on until it is stored
        // otherwise.
        if (this.syncPrefs.getBoolean("notepad_need_wifi_condition", true)) {
            isChecked2 = true;
        } else {
            isChecked2 = false;
        }
        this.wifiConditionSwitch.setChecked(isChecked2);
        this.wifiConditionSwitch.setOnCheckedChangeListener(this.wifiConditionListener);
        this.lastBackupTimeText = (TextView) findViewById(2131296519);
        // Called last because it needs lastBackupTimeText, notepadSwitch, deviceNamePrefs and
        // backupLogic all set.
        refreshBackupStatus();
    }

    @Override
    protected void onDestroy() {
        // Balances the addActivity call in onCreate, so the shared stack drops this instance.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Builds an alert whose positive button runs NotepadWifiConfirmListener and whose cancel runs
     * NotepadCancelListener; it has no negative button.
     */
    static void showConfirmDialog(NotepadActivity activity, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(activity.getResources().getString(com.huawei.android.ds.R.string.cloudbackup_alert))
                .setMessage(activity.getResources().getString(com.huawei.android.ds.R.string.autoupload_condition_allnet_message))
                .setPositiveButton(activity.getResources().getString(com.huawei.android.ds.R.string.cloudbackup_restart_msgtip),
                        new NotepadWifiConfirmListener(activity, context))
                .setOnCancelListener(new NotepadCancelListener(activity));
        AlertDialog dialog = builder.create();
        // Any exception from show is logged and swallowed, so the caller carries on with no dialog
        // on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("NotepadActivity", e.getMessage());
            }
        }
    }

    /**
     * Registers the messenger with the value 6 only when the remote service is bound; otherwise it
     * does nothing and throws nothing.
     */
    @Override
    protected final void registerRemoteCallback() throws RemoteException {
        if (this.remoteService != null) {
            this.remoteService.register(this.messenger, 6);
        }
    }

    /**
     * Codes 15 and 99101 show the storage toast and then fall through to the refresh. For example,
     * what 15 shows the toast, refreshes the status and returns false. The other listed codes only
     * refresh, 1054 is consumed with no action, and any other code goes to BaseActivity.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 15:
            case 99101:
                Toast.makeText(this, getApplicationContext().getResources().getString(com.huawei.android.ds.R.string.cloudbackup_sdcard_unenough_msg), Toast.LENGTH_SHORT).show();
                // falls through to refresh the status
            case 11:
            case 39:
            case 62:
            case 67:
            case 94:
            case 110:
            case 1202:
            case 1206:
            case 99001:
                refreshBackupStatus();
                return false;
            case 1054:
                return false;
            default:
                return super.handleMessage(msg);
        }
    }

    /**
     * abortDoing runs first. If the task is still reported running afterwards, the status is
     * refreshed, which shows the canceling text, and a local "notepadcancel" broadcast is sent.
     * The "notepad" alarm is cancelled in every case.
     */
    static void closeAutoSwitch(NotepadActivity activity) {
        activity.abortDoing("notepad");
        if (BackupTaskManager.isTaskRunning("notepad")) {
            if (HiSyncLog.isLoggable(Log.INFO)) {
                HiSyncLog.info("NotepadActivity", "update item tip from closeAutoSwitch: notepad");
            }
            activity.refreshBackupStatus();
            Intent intent = new Intent("com.huawei.hicloud.intent.notepadcancel");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        BackupUtils.cancelOneAutoBackupAlarm(activity.context, "notepad");
    }

    /**
     * The "notepad" setting is turned on before any network check, so it stays on even when a
     * toast below blocks the backup request.
     */
    static void openAutoSwitch(NotepadActivity activity) {
        activity.backupLogic.setBoolean("notepad", true);
        if (!BackupUtils.isSatifyAutoConstruction(activity.context, "notepad")
                && !BackupUtils.isSatifyWifiAutoConstruction(activity.context, "notepad")) {
            // commit writes synchronously, so the flag is stored before the checks below run.
            activity.deviceNamePrefs.edit().putBoolean("notepadnotAllSucess", true).commit();
        }
        boolean needWifi;
        // needWifi falls back to true both when syncPrefs is null and when the key is absent.
        if (activity.syncPrefs != null) {
            needWifi = activity.syncPrefs.getBoolean("notepad_need_wifi_condition", true);
        } else {
            needWifi = true;
        }
        // For example, with needWifi false and only mobile data connected, both tests fail and the
        // backup request branch runs.
        if (needWifi && !AppInfoUtil.isWifiConnected(activity)) {
            Toast.makeText(activity, AppInfoUtil.getFormattedLabel(activity), Toast.LENGTH_LONG).show();
        } else if (!needWifi && !AppInfoUtil.isNetworkConnected(activity)) {
            Toast.makeText(activity, activity.getString(com.huawei.android.ds.R.string.alert_net_disconnect), Toast.LENGTH_LONG).show();
        } else {
            // A failed remote call is only logged; the timer and the report below still run.
            try {
                if (activity.remoteService != null) {
                    activity.remoteService.doAutoBackupNotePad(activity.messenger);
                }
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.WARN)) {
                    HiSyncLog.warn("NotepadActivity", "requestService" + e.toString());
                }
            }
            BackupUtils.setAutoItemBackupTimer(activity.context, "notepad");
            BackupReportUtil.reportKeyValue(activity.context, "CLOUDBACKUP_AUTOBACKUP_OPEN_NOTEPAD", "1");
        }
    }

    /**
     * The activity finishes on this item id, and the item is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
