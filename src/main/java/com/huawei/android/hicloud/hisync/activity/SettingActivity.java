/*
 * Builds the general settings screen from a preference XML whose manage, auto-upload and other
 * categories are filled at run time with CustomPreference rows for cloud space, device name,
 * restore, low-battery condition, upload frequency, feedback, update check and about. Taps are
 * routed by row key in onPreferenceTreeClick to other activities, dialogs or an asynchronous
 * update check. refreshSpaceUsage and refreshCloudSpace start background tasks in onCreate and
 * again on a resume after a pause. showCloudSpace turns usedSpace and totalSpace into the space
 * summary. A local receiver reports update results, and the visible flag keeps it quiet while the
 * screen is paused.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.huawei.android.HicloudApplication;
import com.huawei.android.ds.R;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.hicloud.backup.activity.RenameDeviceActivity;
import com.huawei.android.hicloud.backup.activity.RestoreListViewActivity;
import com.huawei.android.hicloud.backup.activity.ShowBackupingActivity;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.fragment.CustomPreference;
import com.huawei.android.hicloud.hisync.task.QueryDeviceNameTask;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.update.UpdateChecker;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.AutoBackupDialog;
import android.support.v4.content.LocalBroadcastManager;

public class SettingActivity extends PreferenceActivity {
    /**
     * Created only when the manage category exists, yet refreshCloudSpace and showCloudSpace write
     * to it with no null check, so they rely on that category being present.
     */
    CustomPreference cloudSpacePreference;
    private CustomPreference deviceNamePreference;
    CustomPreference frequencyPreference;
    /**
     * Store for need_battery_condition and auto_upload_fluent; it is also passed to
     * UpdateDialogManager by the receiver.
     */
    SharedPreferences syncSettingsPrefs;
    /**
     * Created and registered once in onCreate with LocalBroadcastManager, and unregistered in
     * onDestroy.
     */
    private SettingActivity$HiCloudReceiver hiCloudReceiver = null;
    /**
     * Name shown in the device name row and sent to the rename screen; it falls back to the device
     * model when no name is saved.
     */
    private String deviceName = null;
    private SharedPreferences deviceNamePrefs = null;
    /**
     * The running cloud space query; refreshCloudSpace cancels it before starting a new one, and
     * onDestroy cancels it.
     */
    AsyncTask<Void, Void, Void> refreshTask = null;
    /**
     * Set in onCreate and onResume, cleared in onPause; the receiver shows toasts and dialogs only
     * while it is true, and onResume uses false to detect a return from a pause.
     */
    boolean visible = false;
    long lastUsedSpace = 0;
    long lastTotalSpace = 0;
    /**
     * Spinner for the update check; created on an update tap, dismissed by the receiver or in
     * onDestroy.
     */
    ProgressDialog progressDialog = null;
    /**
     * Volatile, so a write from any thread is seen when showCloudSpace reads these fields.
     */
    volatile long usedSpace = 0;
    volatile long totalSpace = 0;
    /**
     * Read once in onCreate from deviceNamePrefs, where the default "0" means no name was saved;
     * setDeviceName compares against it.
     */
    private String savedDeviceName = null;
    private PreferenceCategory otherCategory = null;
    private PreferenceCategory manageCategory = null;
    private PreferenceCategory autoUploadCategory = null;
    private CustomPreference batteryPreference = null;
    private CompoundButton.OnCheckedChangeListener batteryCheckListener = new SettingBatteryListener(this);

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key code of 4 with no repeat is consumed: the screen opens NewHiSyncSettingActivity
        // and finishes instead of passing the event on.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.preference.PreferenceActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(16777216, 16777216);
        // Portrait is forced only while the application reports it is not yet initialized.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().addActivity(this);
        getWindow().setBackgroundDrawableResource(R.color.activity_bg);
        String title = getString(R.string.setting_general_title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The category rows come from the XML and their children are added below; each
        // findPreference may return null, in which case that block is skipped.
        addPreferencesFromResource(R.xml.preferences);
        this.visible = true;
        // Must be loaded before the auto-upload block, since the battery row and
        // getAutoUploadSummary read from it.
        if (this.syncSettingsPrefs == null) {
            this.syncSettingsPrefs = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        this.manageCategory = (PreferenceCategory) findPreference("settings_manage_item");
        this.autoUploadCategory = (PreferenceCategory) findPreference("settings_autoupload_item");
        this.otherCategory = (PreferenceCategory) findPreference("settings_other_item");
        if (this.manageCategory != null) {
            String cloudSpaceTitle = getString(R.string.cloudbackup_backupmedia_tip_new);
            String cloudSpaceSummary = getString(R.string.cloudbackup_querying_clouddata);
            this.cloudSpacePreference = new CustomPreference(this, cloudSpaceTitle, cloudSpaceSummary, false, false);
            // Each key set here must match the string compared in onPreferenceTreeClick, or the
            // tap does nothing beyond the superclass handling.
            this.cloudSpacePreference.setKey("settings_cloud_space");
            this.manageCategory.addPreference(this.cloudSpacePreference);
            String deviceNameTitle = getString(R.string.cloudbackup_device_name);
            this.deviceNamePrefs = getSharedPreferences("deviceNameSp", 0);
            this.savedDeviceName = this.deviceNamePrefs.getString("deviceName", "0");
            if (this.savedDeviceName == null || this.savedDeviceName.equals("0")) {
                this.deviceName = AppInfoUtil.getDeviceModel();
            } else {
                this.deviceName = this.savedDeviceName;
            }
            this.deviceNamePreference = new CustomPreference(this, deviceNameTitle, this.deviceName, true, true);
            this.deviceNamePreference.setKey("settings_devuce_name");
            this.manageCategory.addPreference(this.deviceNamePreference);
            PreferenceCategory downloadCategory = this.manageCategory;
            String downloadTitle = getString(R.string.click_download);
            CustomPreference downloadPreference = new CustomPreference(this, downloadTitle, null, true, true);
            downloadPreference.setKey("settings_download");
            downloadCategory.addPreference(downloadPreference);
        }
        if (this.autoUploadCategory != null) {
            String batteryTitle = getString(R.string.battery_low_line);
            this.batteryPreference = new CustomPreference(this, batteryTitle, null, true, false);
            this.batteryPreference.setKey("settings_battery");
            this.batteryPreference.setOnCheckedChangeListener(this.batteryCheckListener);
            // Checked state comes from need_battery_condition, defaulting to true when unset;
            // onConfigurationChanged reapplies it.
            this.batteryPreference.setChecked(this.syncSettingsPrefs.getBoolean("need_battery_condition", true));
            this.autoUploadCategory.addPreference(this.batteryPreference);
            String frequencyTitle = getString(R.string.upload_flucurent);
            String frequencySummary = getAutoUploadSummary();
            this.frequencyPreference = new CustomPreference(this, frequencyTitle, frequencySummary, true, true);
            this.frequencyPreference.setKey("settings_frequency");
            this.autoUploadCategory.addPreference(this.frequencyPreference);
        }
        if (this.otherCategory != null) {
            // The feedback row is added only when that feedback app is installed, so the
            // settings_feed_back branch is reachable only then.
            if (BackupUtils.isInstalled(this, "com.huawei.phoneservice.FEEDBACK", "com.huawei.phoneservice")) {
                PreferenceCategory feedbackCategory = this.otherCategory;
                String feedbackTitle = getString(R.string.suggetion_activity_online);
                CustomPreference feedbackPreference = new CustomPreference(this, feedbackTitle, null, true, true);
                feedbackPreference.setKey("settings_feed_back");
                feedbackCategory.addPreference(feedbackPreference);
            }
            PreferenceCategory updateCategory = this.otherCategory;
            String updateTitle = getString(R.string.menu_checkVersion);
            CustomPreference updatePreference = new CustomPreference(this, updateTitle, null, true, true);
            updatePreference.setKey("settings_update");
            updateCategory.addPreference(updatePreference);
            PreferenceCategory aboutCategory = this.otherCategory;
            String aboutTitle = getString(R.string.setting_about_new);
            CustomPreference aboutPreference = new CustomPreference(this, aboutTitle, null, true, true);
            aboutPreference.setKey("settings_about");
            aboutCategory.addPreference(aboutPreference);
        }
        // Both queries start on first creation; onResume repeats them only after a pause, so they
        // are not run twice at start.
        refreshSpaceUsage();
        refreshCloudSpace();
        // Three actions are delivered to the receiver; the phone finder logoff action reaches only
        // its network check and matches none of its branches.
        if (this.hiCloudReceiver == null) {
            this.hiCloudReceiver = new SettingActivity$HiCloudReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
            filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
            filter.addAction("com.huawei.hicloud.intent.AOTUO_BACKUP_CONDITION");
            LocalBroadcastManager.getInstance(this).registerReceiver(this.hiCloudReceiver, filter);
        }
    }

    @Override // android.preference.PreferenceActivity, android.app.ListActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        if (this.hiCloudReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.hiCloudReceiver);
        }
        // The pending query is cancelled with interruption, and the dialog is dismissed and
        // cleared so it is not left on the destroyed window.
        if (this.refreshTask != null) {
            this.refreshTask.cancel(true);
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override // android.preference.PreferenceActivity, android.app.Activity
    protected void onPause() {
        super.onPause();
        this.visible = false;
    }

    @Override // android.preference.PreferenceActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        // visible is false only after onPause, so the first resume after onCreate, which already
        // set it, skips a second refresh.
        if (!this.visible) {
            refreshCloudSpace();
            refreshSpaceUsage();
        }
        this.visible = true;
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 1 with a non-null DeviceName extra is applied, whatever the request
        // code; the name is shown and stored with commit, which writes synchronously.
        if (resultCode == 1) {
            String newDeviceName = intent.getStringExtra("DeviceName");
            if (newDeviceName != null) {
                this.deviceName = newDeviceName;
                this.deviceNamePreference.setSummaryText(newDeviceName);
                SharedPreferences.Editor editor = this.deviceNamePrefs.edit();
                editor.putString("deviceName", newDeviceName);
                editor.commit();
            }
        }
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to NewHiSyncSettingActivity like the back key, but the call still returns the
        // superclass result.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override // android.preference.PreferenceActivity, android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the stored flag so the switch matches need_battery_condition after a
        // configuration change handled by this activity.
        if (this.batteryPreference != null) {
            this.batteryPreference.setChecked(this.syncSettingsPrefs.getBoolean("need_battery_condition", true));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override // android.preference.PreferenceActivity
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Dispatches on the key set in onCreate; every branch, including an unknown key, still
        // returns the superclass result.
        String key = preference.getKey();
        if ("settings_devuce_name".equals(key)) {
            Intent intent = new Intent();
            intent.putExtra("DeviceName", this.deviceName);
            intent.setClass(this, RenameDeviceActivity.class);
            // The new name comes back through onActivityResult, which checks only the result code.
            startActivityForResult(intent, 2);
        } else if ("settings_download".equals(key)) {
            // Checks are made in order: network, a running backup, then a running restore. A
            // running restore opens the progress screen with the modules in progress instead of
            // the restore list.
            if (!AppInfoUtil.isWifiOrMobileConnected(this)) {
                Toast.makeText(this, R.string.alert_net_disconnect, Toast.LENGTH_LONG).show();
            } else if (BackupTaskManager.hasBackupTask()) {
                Toast.makeText(this, R.string.have_autobackup_running1, Toast.LENGTH_LONG).show();
            } else if (BackupTaskManager.hasRestoreTask()) {
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info(" SettingActivity", "isHaveRestoreTask");
                }
                Intent intent = new Intent();
                intent.setClass(this, ShowBackupingActivity.class);
                intent.putExtra("requesttype", "isNotNeedRequest");
                Bundle bundle = new Bundle();
                new NewHiSyncUtil(this);
                bundle.putParcelableArrayList("backupItem", NewHiSyncUtil.getBackupingModules());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, RestoreListViewActivity.class);
                startActivityForResult(intent, 0);
            }
        } else if ("settings_frequency".equals(key)) {
            new AutoBackupDialog(this).showDialog();
        } else if ("settings_feed_back".equals(key)) {
            BackupUtils.suggestFeedback(this);
        } else if ("settings_update".equals(key)) {
            if (!AppInfoUtil.isNetworkConnected(this)) {
                Toast.makeText(this, R.string.alert_net_disconnect, Toast.LENGTH_SHORT).show();
            } else {
                // The auto-update timer is reset with false, then a cancelable spinner is shown;
                // the receiver dismisses it when a settingUpdate or noNeedUpdate result arrives.
                BackupUtils.setAutoUpdateTimer(this, false);
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage(getString(R.string.checkUpdate));
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setCancelable(true);
                this.progressDialog.show();
                new UpdateChecker(this).checkUpdateAsync(HiSyncConfig.getCheckUrl(), 1);
            }
        } else if ("settings_about".equals(key)) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Maps auto_upload_fluent: 0 or unset gives the every-day text, 1 the three-day text, and any
     * other stored value, for example 2 or -1, the seven-day text.
     */
    final String getAutoUploadSummary() {
        int autoUploadDefaultValue = 0;
        int autoUploadSetting = this.syncSettingsPrefs.getInt("auto_upload_fluent", 0);
        if (autoUploadSetting != 0) {
            if (autoUploadSetting == 1) {
                autoUploadDefaultValue = 1;
            } else {
                autoUploadDefaultValue = 2;
            }
        }
        switch (autoUploadDefaultValue) {
            case 0:
                return getResources().getString(R.string.upload_everyday_newmsg);
            case 1:
                return getResources().getString(R.string.upload_threeday_newmsg);
            case 2:
                return getResources().getString(R.string.upload_sevenday_newmsg);
            default:
                return getResources().getString(R.string.upload_sevenday_newmsg);
        }
    }

    private void refreshSpaceUsage() {
        // Each call starts a new QueryDeviceNameTask; earlier ones are not cancelled.
        new QueryDeviceNameTask(this).execute(new Void[0]);
    }

    public final void setDeviceName(String newDeviceName) {
        // Compares with savedDeviceName, read once in onCreate, not with the current deviceName;
        // otherwise the name is shown and persisted as in onActivityResult.
        if (newDeviceName == null || newDeviceName.equals(this.savedDeviceName)) {
            return;
        }
        this.deviceName = newDeviceName;
        this.deviceNamePreference.setSummaryText(newDeviceName);
        SharedPreferences.Editor editor = this.deviceNamePrefs.edit();
        editor.putString("deviceName", newDeviceName);
        editor.commit();
    }

    /**
     * Shows total and remaining cloud space; the remaining part is red when none is left.
     */
    static void showCloudSpace(SettingActivity activity, int result) {
        // A result of 0 means the query succeeded; any other value shows the query error text in
        // the row.
        if (result == 0) {
            String total = BackupUtils.formatSpace(activity, activity.totalSpace).trim();
            String remaining = BackupUtils.formatSpace(activity, activity.totalSpace - activity.usedSpace).trim();
            // Red is used when formatSpaceNum of the remaining space is at most 0, for example
            // when used equals total; indexOf locates the remaining text inside the formatted
            // summary so only that part is colored.
            if (BackupUtils.formatSpaceNum(activity, activity.totalSpace - activity.usedSpace) <= 0.0F) {
                SpannableString text = new SpannableString(activity.getString(R.string.setting_space, total, remaining));
                int start = text.toString().indexOf(remaining);
                text.setSpan(new ForegroundColorSpan(-65536), start, remaining.length() + start, 33);
                activity.cloudSpacePreference.setSummaryText(text);
            } else {
                activity.cloudSpacePreference.setSummaryText(activity.getString(R.string.setting_space, total, remaining));
            }
        } else if (result != 0) {
            activity.cloudSpacePreference.setSummaryText(activity.getResources().getString(R.string.clouddata_querydataerror));
        }
    }

    private void refreshCloudSpace() {
        // Online, any running query is cancelled and replaced, so at most one runs; offline, the
        // row shows the query error and a toast, and no task starts.
        if (AppInfoUtil.isNetworkConnected(this)) {
            if (this.refreshTask != null) {
                this.refreshTask.cancel(true);
            }
            this.refreshTask = new SettingSpaceTask(this);
            this.refreshTask.execute(new Void[0]);
            return;
        }
        this.cloudSpacePreference.setSummaryText(getResources().getString(R.string.cloudbackup_querying_error));
        Toast.makeText(this, R.string.alert_net_disconnect, Toast.LENGTH_SHORT).show();
    }
}
