/*
 * Settings screen for automatic recording backup. It holds an auto backup switch stored in
 * CloudBackupSettings under autorecordingkey, a Wi-Fi condition switch stored in the sync settings
 * preferences, and a status line. onCreate builds the title, registers the messenger with the
 * remote service and restores both switches. It then calls logout, which redraws the status from
 * the task state and the last stored time and result code. The static helpers openAutoSwitch,
 * closeAutoSwitch and showConfirmDialog take the activity as an argument, and service messages
 * reach handleMessage, which redraws the status for most codes.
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
import com.huawei.android.ds.contact.util.DsLog;
import com.huawei.android.hicloud.backup.activity.BaseActivity;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;

public class RecordingActivity extends BaseActivity
{
    /**
     * syncSettings2 and syncSettingsCopy both open com.huawei.android.sync_settings_cfg;
     * openAutoSwitch reads the Wi-Fi condition from syncSettings2.
     */
    SharedPreferences syncSettings2;
    SharedPreferences syncSettingsCopy;
    /**
     * Holds the on/off setting stored under autorecordingkey.
     */
    CloudBackupSettings backupManager = null;
    Context context;
    Switch autoRecordingSwitch;
    Switch wifiConditionSwitch;
    private TextView deviceNameView;
    private ImageView tipIcon;
    private TextView backupTimeView;
    /**
     * Both listeners are created with the activity and attached in onCreate only after each
     * switch's initial state is set.
     */
    private CompoundButton.OnCheckedChangeListener autoRecordingListener = new RecordingAutoBackupToggleListener(this);
    private CompoundButton.OnCheckedChangeListener wifiConditionListener = new RecordingWifiConditionListener(this);
    /**
     * Holds the last auto backup time and result code read by logout, plus the notAllSucess flag
     * written by openAutoSwitch.
     */
    SharedPreferences deviceNamePrefs;

    /**
     * Below SDK 11 only the system theme is set, and all three arguments go unused.
     */
    @Override
    protected final void setupActionBar(String title, boolean showStartIcon, View.OnClickListener listener)
    {
        if (AppInfoUtil.getSdkInt()  < 11)
        {
            setTheme(android.R.style.Theme);
        }
        else
        {
            ActionBar actionbar = getActionBar();
            if (actionbar != null)
            {
                if (title != null)
                {
                    actionbar.setTitle(title);
                }
                // On EMUI, showStartIcon and listener go to the start icon; otherwise both are ignored.
                if (AppInfoUtil.isActionBarExAvailable())
                {
                    ActionBarEx.setStartIcon(actionbar, showStartIcon, null, listener);
                }
                else
                {
                    actionbar.setDisplayShowHomeEnabled(true);
                    actionbar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isInitialized())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.context = this;
        ActivityStack.getInstance().addActivity(this);

        // There are three title paths: old SDKs take the system theme; devices without the
        // Theme.Emui style get a custom title view with its own back icon; the rest go through
        // setupActionBar with the record title.
        if (AppInfoUtil.getSdkInt()  < 11)
        {
            setTheme(android.R.style.Theme);
        }
        else if (getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null) == 0)
        {
            String title = getString(com.huawei.android.ds.R.string.menu_help);
            LayoutInflater infalter = (LayoutInflater)getSystemService("layout_inflater");
            ActionBar ab = getActionBar();
            RelativeLayout  cView = (RelativeLayout)infalter.inflate(com.huawei.android.ds.R.layout.customtitle, null);
            ImageView back  = (ImageView)cView.findViewById(com.huawei.android.ds.R.id.icon);
            TextView text = (TextView)cView.findViewById(com.huawei.android.ds.R.id.text);
            if (title != null)
            {
                text.setText(title);
            }
            if (ab != null)
            {
                // The custom view fills the action bar in both directions, and home-as-up is
                // turned off because the view's own icon carries the close listener.
                ab.setCustomView(cView, new ActionBar.LayoutParams(-1, -1));
                back.setOnClickListener( new RecordingCloseListener(this));
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayOptions(16);
            }
        }
        else
        {
            String title = getResources().getString(com.huawei.android.ds.R.string.cloudbackup_back_item_record);
            setupActionBar(title, false, null);
        }
        setContentView(com.huawei.android.ds.R.layout.hisync_recording_activity);
        // A RemoteException here is only logged, and creation carries on.
        try
        {
            registerRemoteCallback();
        }
        catch (RemoteException e)
        {
            if (DsLog.isLoggable(Log.ERROR))
            {
                DsLog.error("RecordingActivity", "Register Messenge Error.");
            }
        }
        if (this.syncSettings2 == null)
        {
            this.syncSettings2 = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        }
        this.syncSettingsCopy = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        this.backupManager = CloudBackupSettings.getInstance(this.context);
        this.deviceNamePrefs = this.context.getSharedPreferences("deviceNameSp", 0);
        this.deviceNameView = ((TextView) findViewById(2131296563));
        this.deviceNameView.setText(AppInfoUtil.getLabelForOptbTwo(this));
        this.tipIcon = ((ImageView) findViewById(2131296294));
        this.autoRecordingSwitch = ((Switch) findViewById(2131296561));
        // Checked states are set before the listeners are attached, so restoring them does not
        // fire the listeners. The Wi-Fi condition defaults to true when never stored.
        this.autoRecordingSwitch.setChecked(backupManager.getBoolean("autorecordingkey"));
        this.autoRecordingSwitch.setOnCheckedChangeListener(this.autoRecordingListener);
        this.wifiConditionSwitch = ((Switch) findViewById(2131296562));
        this.wifiConditionSwitch.setChecked(this.syncSettings2.getBoolean("recording_need_wifi_condition", true));
        this.wifiConditionSwitch.setOnCheckedChangeListener(this.wifiConditionListener);
        this.backupTimeView = ((TextView) findViewById(2131296560));
        // Draws the initial status. It needs backupTimeView, tipIcon and autoRecordingSwitch,
        // which are all looked up above.
        logout();
    }

    protected void onDestroy()
    {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch (menuitem.getItemId())
        {
            case 16908332:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(menuitem);
    }

    /**
     * Asks about the all-network condition. The positive button goes to
     * RecordingWifiDisableListener and cancelling goes to RecordingCancelListener. An exception
     * from show is caught and only its message is logged.
     */
    static void showConfirmDialog(RecordingActivity activity, Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(activity.getResources().getString(com.huawei.android.ds.R.string.cloudbackup_alert))
                .setMessage(activity.getResources().getString(com.huawei.android.ds.R.string.autoupload_condition_allnet_message))
                .setPositiveButton(activity.getResources().getString(com.huawei.android.ds.R.string.cloudbackup_restart_msgtip), new RecordingWifiDisableListener(activity, context))
                .setOnCancelListener(new RecordingCancelListener(activity));
        AlertDialog dialog = builder.create();
        try
        {
            dialog.show();
        }
        catch (Exception e)
        {
            if (DsLog.isLoggable(Log.ERROR))
            {
                DsLog.error("RecordingActivity", e.getMessage());
            }
        }
    }

    /**
     * Registers the messenger with the service using type 7. It does nothing while remoteService
     * is null, and a RemoteException propagates to onCreate.
     */
    protected final void registerRemoteCallback()
            throws RemoteException
    {
        if (this.remoteService != null)
        {
            this.remoteService.register(this.messenger, 7);
        }
    }

    /**
     * Codes 15 and 99101 show the low storage toast and then fall through into the status refresh,
     * the other listed codes only refresh, and 1054 is swallowed. Only the default path, which
     * asks the base class, can return true; every code handled here returns false.
     */
    public final boolean handleMessage(Message msg)
    {
        boolean isProccessed = false;
        switch (msg.what)
        {
            case 15:
            case 99101:
                Toast.makeText(this, getApplicationContext().getResources().getString(com.huawei.android.ds.R.string.cloudbackup_sdcard_unenough_msg), Toast.LENGTH_SHORT).show();
            case 11:
            case 39:
            case 62:
            case 67:
            case 94:
            case 110:
            case 1202:
            case 1206:
            case 99001:
                logout();
                break;
            case 1054:
                break;
            default:
                isProccessed = super.handleMessage(msg);
        }
        return isProccessed;
    }

    /**
     * Aborts the autorecordingkey work. If the task is still running, it redraws the status, which
     * then shows canceling and disables the switch, and sends the recordingcancel local broadcast.
     * The alarm is cancelled whether or not a task was running.
     */
    static void closeAutoSwitch(RecordingActivity activity)
    {
        activity.abortDoing("autorecordingkey");
        if (BackupTaskManager.isTaskRunning("autorecordingkey"))
        {
            if (DsLog.isLoggable(Log.INFO))
            {
                DsLog.info("RecordingActivity",
                        "update item tip from closeAutoSwitch: autorecordingkey");
            }
            activity.logout();
            Intent intent = new Intent("com.huawei.hicloud.intent.recordingcancel");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
        BackupUtils.cancelOneAutoBackupAlarm(activity.context, "autorecordingkey");
    }

    /**
     * Hides the tip first, so only the running branches show it. A running task shows canceling
     * and disables the switch; otherwise the switch is re-enabled and the stored time and code
     * pick the text.
     */
    final void logout()
    {
        this.tipIcon.setVisibility(View.INVISIBLE);
        if (BackupTaskManager.isTaskRunning("autorecordingkey"))
        {
            this.backupTimeView.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_canceling));
            this.autoRecordingSwitch.setEnabled(false);
            this.tipIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            this.autoRecordingSwitch.setEnabled(true);
            String backupTime = this.deviceNamePrefs.getString("autorecordingkey_time", "0");
            int backupResult = this.deviceNamePrefs.getInt("autorecordingkey_retcode", -10);
            String text;
            // Time "0" and code -10 both match the defaults read above, as when nothing has been
            // stored yet, so the open prompt is shown.
            if (("0".equals(backupTime)) && (backupResult == -10))
            {
                this.backupTimeView.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_open_new));
            }
            else if ((backupResult == 4) && (this.backupManager.getBoolean("autorecordingkey")))
            {
                // Code 4 counts as running only while the auto setting is on; with the setting
                // off, code 4 falls to the last branch and shows the formatted time.
                this.backupTimeView.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_running_new));
                this.tipIcon.setVisibility(View.VISIBLE);
            }
            else if ((backupResult == 1) || (backupResult == -1))
            {
                // For codes 1 and -1, no stored time gives the open prompt (for example time "0"
                // with code 1), and any stored time gives the formatted date.
                if (backupTime.equals("0"))
                {
                    this.backupTimeView.setText(this.context.getResources().getString(com.huawei.android.ds.R.string.autobackup_btn_open_new));
                }
                else
                {
                    text = BackupUtils.getFormatDate(backupTime, this.context);
                    this.backupTimeView.setText(text);
                }
            }
            else
            {
                text = BackupUtils.getFormatDate(backupTime, this.context);
                this.backupTimeView.setText(text);
            }
        }
    }

    /**
     * Turns the setting on first, so it stays on even when the network checks below keep the
     * backup from starting.
     */
    static void openAutoSwitch(RecordingActivity activity)
    {
        activity.backupManager.setBoolean("autorecordingkey", true);
        // When neither the general auto condition nor the Wi-Fi auto condition holds, notAllSucess
        // is flagged in the device name preferences.
        if (!BackupUtils.isSatifyAutoConstruction(activity.context, "autorecordingkey")
                && !BackupUtils.isSatifyWifiAutoConstruction(activity.context, "autorecordingkey"))
        {
            activity.deviceNamePrefs.edit().putBoolean("autorecordingkeynotAllSucess", true).commit();
        }
        boolean needWifi;
        // The Wi-Fi requirement defaults to true when the preferences are missing or the key was
        // never written.
        if (activity.syncSettings2 != null)
        {
            needWifi = activity.syncSettings2.getBoolean("recording_need_wifi_condition", true);
        }
        else
        {
            needWifi = true;
        }
        // A Wi-Fi requirement without Wi-Fi, or no network at all when Wi-Fi is not required, only
        // shows a toast; the service request, timer and report are all skipped.
        if (needWifi && !AppInfoUtil.isWifiConnected(activity))
        {
            Toast.makeText(activity, AppInfoUtil.getFormattedLabel(activity), Toast.LENGTH_LONG).show();
        }
        else if (!needWifi && !AppInfoUtil.isNetworkConnected(activity))
        {
            Toast.makeText(activity, activity.getString(com.huawei.android.ds.R.string.alert_net_disconnect), Toast.LENGTH_LONG).show();
        }
        else
        {
            // A service failure is only logged. The timer is still set and the opening still
            // reported, also when remoteService is null.
            try
            {
                if (activity.remoteService != null)
                {
                    activity.remoteService.doAutoBackupRecording(activity.messenger);
                }
            }
            catch (Exception e)
            {
                if (DsLog.isLoggable(Log.WARN))
                {
                    DsLog.warn("RecordingActivity", "requestService" + e.toString());
                }
            }
            BackupUtils.setAutoItemBackupTimer(activity.context, "autorecordingkey");
            BackupReportUtil.reportKeyValue(activity.context, "CLOUDBACKUP_AUTOBACKUP_OPEN_RECORDING", "1");
        }
    }
}
