/*
 * Drives the contact sync screen: a switch that stores the sync_contact setting, a dialog for
 * choosing how local and cloud contacts are combined, and two round progress bars that animate
 * while a sync runs. Status arrives as local broadcasts through GetSyncStateReceiver, which calls
 * handleSyncState, handleException or showSyncAlertDialog, and the screen moves between
 * showIdleState and showSyncingState. Syncs are started and stopped through the inherited
 * syncService, and a failed binder call drops the screen back to idle. Local counts arrive in
 * onContactCountLoaded and cloud counts in onCloudCountLoaded, and an open dialog stays locked
 * until both have reported, as tracked by countLoadProgress. The chosen type is saved as
 * last_sync_type in sync_contact_spfile and sets the progress bar modes and arrows.
 */
package com.huawei.android.hicloud.backup.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.HicloudApplication;
import com.huawei.android.ds.contact.util.HiSyncState;
import com.huawei.android.hicloud.backup.uihelp.LeftSyncRoundProgressBar;
import com.huawei.android.hicloud.backup.uihelp.RightSyncRoundProgressBar;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.hisync.services.SyncType;
import com.huawei.android.hicloud.hisync.statistic.StatisticThread;
import com.huawei.android.hicloud.hisync.task.ContactCountTask;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.hicloud.hisync.util.SettingManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on the stop button, the sync type row, the switch and the chooser rows and
 * radios, and for checked changes on the switch and the three radios, telling them apart by view
 * id.
 */
public class SyncContactActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * True while a debounce message 4098 waits on handler; syncSwitchChanged sets it and
     * clearSwitchEventPending clears it.
     */
    boolean switchEventPending = false;
    private RelativeLayout syncTypeLayout = null;
    CompoundButton syncSwitch = null;
    TextView dialogCloudCountText = null;
    private TextView dialogLocalCountText = null;
    private TextView mergeText = null;
    private TextView uploadText = null;
    private TextView downloadText = null;
    RadioButton mergeRadio = null;
    RadioButton uploadRadio = null;
    RadioButton downloadRadio = null;
    private RelativeLayout mergeLayout = null;
    private RelativeLayout uploadLayout = null;
    private RelativeLayout downloadLayout = null;
    private ImageView syncTypeImage = null;
    /**
     * Sync type chooser built by showSelectDialog; it is null when none is open and is checked for
     * null before use.
     */
    AlertDialog selectDialog = null;
    private SyncContactActivity$GetSyncStateReceiver syncStateReceiver = null;
    LocalBroadcastManager broadcastManager = null;
    /**
     * Stays -1 until a type 1 count load succeeds; a value of 0 or less keeps the merge option
     * disabled in setSyncOptionsEnabled.
     */
    int localContactCount = -1;
    /**
     * Starts at -1; onCloudCountLoaded shows it and showSyncConfirmDialog puts it in the confirm
     * message.
     */
    int cloudContactCount = -1;
    private View syncIdleView = null;
    private View syncProgressView = null;
    SyncType syncType = null;
    TextView cloudCountText = null;
    private TextView localCountText = null;
    private LeftSyncRoundProgressBar leftProgressBar = null;
    private RightSyncRoundProgressBar rightProgressBar = null;
    private Button stopSyncButton = null;
    TextView syncStatusText = null;
    /**
     * syncPreferences and alertPreferences both open sync_contact_spfile in private mode, so they
     * read the same stored values.
     */
    SharedPreferences syncPreferences = null;
    /**
     * Type picked in the chooser: 0 to 2 from the sync type row, 3 to 5 from the switch, and -1
     * when the switch turns sync on without a prompt.
     */
    int selectedSyncType = 0;
    ProgressDialog stopProgressDialog = null;
    private TextView syncTypeDescText = null;
    private AlertDialog stopSyncDialog = null;
    private ImageView uploadArrowImage = null;
    private ImageView downloadArrowImage = null;
    private boolean isForeground = false;
    private AlertDialog noticeDialog = null;
    private TextView localChangesText = null;
    private TextView cloudChangesText = null;
    private TextView switchTitleText = null;
    private TextView switchSummaryText = null;
    private ImageView arrowImage = null;
    /**
     * True when the chooser was opened from syncTypeLayout and false when it was opened from the
     * switch; onCheckedChanged uses it to pick which type range the radios record.
     */
    private boolean fromTypeLayout = true;
    /**
     * Counts finished count loads while a dialog waits: a dialog sets it to 0, the local and the
     * cloud result each add 1, and 2 unlocks the dialog; -1 means nothing waits.
     */
    int countLoadProgress = -1;
    private int requestType = 0;
    private SharedPreferences alertPreferences = null;
    AlertDialog syncAlertDialog = null;
    private TextView alertLocalCountText = null;
    TextView alertCloudCountText = null;
    private Button alertPositiveButton = null;
    private int emuiApiLevel = 0;
    /**
     * Side padding for dialog views in pixels, applied only when emuiApiLevel is at least 8.
     */
    private int dialogPadding = 0;
    /**
     * Receives the delayed 4098 debounce messages and is passed to each StatisticThread.
     */
    private final Handler handler = new SyncContactHandler(this);

    /**
     * Lets the next syncSwitchChanged call post a fresh message instead of replacing a pending
     * one.
     */
    static void clearSwitchEventPending(SyncContactActivity activity) {
        activity.switchEventPending = false;
    }

    /**
     * Drops the reference without dismissing the dialog, so later null and isShowing checks skip
     * it.
     */
    static void clearSelectDialog(SyncContactActivity activity) {
        activity.selectDialog = null;
    }

    /**
     * With -1 the guards in onContactCountLoaded and onCloudCountLoaded no longer advance the
     * count, so no dialog gets unlocked.
     */
    static void resetCountLoadProgress(SyncContactActivity activity) {
        activity.countLoadProgress = -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait (orientation constant 1) while the application object
        // reports it is not initialized.
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(1);
        }
        ActivityStack.getInstance().addActivity(this);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("SyncContactActivity", "oncreate");
        }
        // Picks one of two layouts; with the first, the outer layout gets a color background and
        // the top area a transparent one.
        if (AppInfoUtil.isWallpaperManagerExAvailable()) {
            setContentView(2130903124);
            LinearLayout linearLayout = (LinearLayout) findViewById(2131296574);
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(2131296311);
            linearLayout.setBackgroundColor(getResources().getColor(2131361823));
            relativeLayout.setBackgroundColor(0);
        } else {
            setContentView(2130903125);
            ((RelativeLayout) findViewById(2131296311)).setBackgroundColor(getResources().getColor(2131361811));
        }
        this.switchTitleText = (TextView) findViewById(2131296576);
        this.syncTypeLayout = (RelativeLayout) findViewById(2131296521);
        this.switchSummaryText = (TextView) findViewById(2131296577);
        this.arrowImage = (ImageView) findViewById(2131296289);
        this.syncSwitch = (CompoundButton) findViewById(2131296575);
        // The switch is restored here, before the listeners are attached below, so this does not
        // run onCheckedChanged.
        this.syncSwitch.setChecked(SettingManager.getBooleanValue(this, "sync_contact"));
        this.leftProgressBar = (LeftSyncRoundProgressBar) findViewById(2131296317);
        this.rightProgressBar = (RightSyncRoundProgressBar) findViewById(2131296322);
        this.uploadArrowImage = (ImageView) findViewById(2131296319);
        this.downloadArrowImage = (ImageView) findViewById(2131296320);
        this.syncIdleView = findViewById(2131296572);
        this.syncProgressView = findViewById(2131296573);
        this.stopSyncButton = (Button) findViewById(2131296324);
        this.syncStatusText = (TextView) findViewById(2131296281);
        this.stopSyncButton.setOnClickListener(this);
        this.syncTypeLayout.setOnClickListener(this);
        this.syncSwitch.setOnClickListener(this);
        this.syncSwitch.setOnCheckedChangeListener(this);
        setupActionBar(getString(2131100104), false, null);
        // The receiver goes to the local broadcast manager and onDestroy unregisters it there;
        // GetSyncStateReceiver acts on three of these four actions.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.syncStateReceiver = new SyncContactActivity$GetSyncStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.android.hicloud.intent.DELETENUM");
        intentFilter.addAction("com.huawei.android.hicloud.intent.receive_syncsource_status");
        intentFilter.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
        intentFilter.addAction("com.huawei.android.hicloud.intent.exception");
        this.broadcastManager.registerReceiver(this.syncStateReceiver, intentFilter);
        this.cloudCountText = (TextView) findViewById(2131296280);
        this.localCountText = (TextView) findViewById(2131296276);
        this.syncPreferences = getSharedPreferences("sync_contact_spfile", 0);
        this.localChangesText = (TextView) findViewById(2131296282);
        this.cloudChangesText = (TextView) findViewById(2131296283);
        this.alertPreferences = getSharedPreferences("sync_contact_spfile", 0);
        this.requestType = getIntent().getIntExtra("requesttype", 0);
        this.emuiApiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 16 dp turned into pixels; for example, a density of 2.0 gives 32.
        this.dialogPadding = (int) (displayMetrics.density * 16.0f);
        // Orientation 2 is landscape; onConfigurationChanged is not called for the starting
        // configuration, so the landscape layout is applied here.
        if (getResources().getConfiguration().orientation == 2) {
            applyOrientation(getResources().getConfiguration());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground gates every toast in handleException and the changePassword call.
        this.isForeground = true;
        NewHiSyncUtil.setStaticFlag(true);
        // Statistics and the local count are refreshed each time the screen comes back.
        new StatisticThread(this, this.handler, 0).start();
        loadContactCount(0);
        // Reopens the sync alert when isNeedAlert is stored and contact sync is still on.
        if (this.alertPreferences.getBoolean("isNeedAlert", false) && SettingManager.getBooleanValue(this, "sync_contact")) {
            showSyncAlertDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isForeground = false;
        NewHiSyncUtil.setStaticFlag(false);
    }

    @Override
    protected void onDestroy() {
        NewHiSyncUtil.setStaticFlag(false);
        ActivityStack.getInstance().removeActivity(this);
        // The receiver is removed from the same manager it was registered with in onCreate.
        if (this.syncStateReceiver != null) {
            this.broadcastManager.unregisterReceiver(this.syncStateReceiver);
        }
        // Animations stop and open dialogs are cancelled, so nothing keeps drawing or holds the
        // window after the activity is gone.
        if (this.leftProgressBar != null) {
            this.leftProgressBar.setAnimating(false);
        }
        if (this.rightProgressBar != null) {
            this.rightProgressBar.setAnimating(false);
        }
        if (this.noticeDialog != null) {
            this.noticeDialog.cancel();
            this.noticeDialog = null;
        }
        if (this.selectDialog != null) {
            this.selectDialog.cancel();
            this.selectDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each id is tested in turn; a given view matches at most one of them.
        int viewId = view.getId();
        // Flipping the switch runs onCheckedChanged, which stores the setting and starts or stops
        // sync.
        if (viewId == 2131296516) {
            this.syncSwitch.setChecked(!this.syncSwitch.isChecked());
        }
        if (viewId == 2131296521) {
            this.fromTypeLayout = true;
            showSelectDialog(false);
        }
        // A row checks its radio only when it is not yet checked, so onCheckedChanged fires once
        // per change.
        if (viewId == 2131296464 && !this.mergeRadio.isChecked()) {
            this.mergeRadio.setChecked(true);
        }
        if (viewId == 2131296467 && !this.uploadRadio.isChecked()) {
            this.uploadRadio.setChecked(true);
        }
        if (viewId == 2131296470 && !this.downloadRadio.isChecked()) {
            this.downloadRadio.setChecked(true);
        }
        if (viewId == 2131296324) {
            // Any earlier stop confirmation is cancelled first, so only one is open at a time.
            if (this.stopSyncDialog != null) {
                this.stopSyncDialog.cancel();
                this.stopSyncDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(2131100088);
            builder.setPositiveButton(2131100089, new StopSyncPositiveListener(this));
            builder.setNegativeButton(2131100090, new StopSyncNegativeListener(this));
            builder.setCancelable(true);
            this.stopSyncDialog = builder.create();
            // show() can throw when the window is no longer valid; the failure is only logged.
            try {
                this.stopSyncDialog.show();
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("SyncContactActivity", "WINDOWS CRASH");
                }
            }
        }
    }

    @Override
    protected final boolean handleMessage(Message mag) {
        // Message 1055 picks the visible view from the service status, where state 2 means a sync
        // is running.
        if (mag.what == 1055) {
            // Warns when neither Wi-Fi nor mobile data is connected, but still refreshes the view.
            if (!AppInfoUtil.isWifiOrMobileConnected(this)) {
                showNetworkAlert(this);
            }
            int state = getSyncState();
            if (2 == state) {
                this.syncIdleView.setVisibility(8);
                this.syncProgressView.setVisibility(0);
            } else {
                this.syncIdleView.setVisibility(0);
                this.syncProgressView.setVisibility(8);
                this.cloudChangesText.setVisibility(8);
                this.localChangesText.setVisibility(8);
                long time = 0;
                // getLong throws ClassCastException if sync_syncTime was stored with another type;
                // time then stays 0 and the status line is hidden.
                try {
                    time = this.syncPreferences.getLong("sync_syncTime", 0);
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("SyncContactActivity", "sync time is not  long type ");
                    }
                }
                // A stored time of 0 leaves nothing to show, so the status line is hidden instead
                // of showing a formatted time.
                if (0 != time) {
                    this.syncStatusText.setVisibility(0);
                    this.syncStatusText.setText(getResources().getString(2131100057, new Object[]{BackupUtils.formatSyncTime(this, time)}));
                } else {
                    this.syncStatusText.setVisibility(8);
                }
            }
            // The matching state method also resets the switch, progress bars, action bar and
            // count texts.
            if (2 != state) {
                showIdleState();
            } else {
                showSyncingState();
            }
            return true;
        }
        return super.handleMessage(mag);
    }

    /**
     * Returns the service status, or 0 on any exception, including a null syncService, so a broken
     * binder reads as not syncing.
     */
    final int getSyncState() {
        try {
            return this.syncService.getStatus();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "error when use binder to start sync", e);
            }
            return 0;
        }
    }

    /**
     * Starts only the CONTACT type; with no bound service nothing happens, and a failed call puts
     * the screen back to idle.
     */
    static void requestDefaultSync(SyncContactActivity activity) {
        try {
            if (activity.syncService != null) {
                List<SyncType> list = new ArrayList<>();
                list.add(SyncType.CONTACT);
                activity.syncService.startSync(list);
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "error when use binder to start sync", e);
            }
            activity.showIdleState();
        }
    }

    /**
     * Only event ContactSyncThread is handled; its state is saved in HiSyncState under
     * CONTACT_SYNC before the screen is updated.
     */
    static void handleSyncState(SyncContactActivity activity, Bundle bundle) {
        String event = bundle.getString("event");
        int state = bundle.getInt("state");
        if (event.equals("ContactSyncThread")) {
            HiSyncState.getInstance();
            HiSyncState.putSyncState("CONTACT_SYNC", state);
            switch (state) {
                case 0:
                    activity.showIdleState();
                    break;
                // States 2 and 9 show the progress view, but are ignored while the sync alert
                // dialog is on screen.
                case 2:
                case 9:
                    if (activity.syncAlertDialog != null && activity.syncAlertDialog.isShowing()) {
                        break;
                    }
                    activity.showSyncingState();
                    break;
                // State 4 is the only state that fills in the local and cloud change lines; the
                // other end states hide them.
                case 4:
                    activity.syncStatusText.setVisibility(0);
                    activity.syncStatusText.setText(activity.getResources().getString(2131100093));
                    activity.showSyncChanges(4);
                    activity.showIdleState();
                    break;
                case 5: {
                    // Types 4 and 5 are the ones picked from the switch prompt; for them the
                    // switch is unchecked, its listener writes sync_contact false, and
                    // showIdleState below then reads the switch back as off.
                    int lastType = activity.syncPreferences.getInt("last_sync_type", 0);
                    if (lastType == 5 || lastType == 4) {
                        activity.syncSwitch.setChecked(false);
                    }
                    activity.syncStatusText.setVisibility(0);
                    activity.syncStatusText.setText(activity.getResources().getString(2131100091));
                    activity.showSyncChanges(5);
                    activity.showIdleState();
                    break;
                }
                // Same switch rule as state 5, with its own status string.
                case 8: {
                    int lastType = activity.syncPreferences.getInt("last_sync_type", 0);
                    if (lastType == 5 || lastType == 4) {
                        activity.syncSwitch.setChecked(false);
                    }
                    activity.syncStatusText.setVisibility(0);
                    activity.syncStatusText.setText(activity.getResources().getString(2131100094));
                    activity.showSyncChanges(8);
                    activity.showIdleState();
                    break;
                }
                // Same switch rule as states 5 and 8, with its own status string.
                case 10: {
                    int lastType = activity.syncPreferences.getInt("last_sync_type", 0);
                    if (lastType == 5 || lastType == 4) {
                        activity.syncSwitch.setChecked(false);
                    }
                    activity.syncStatusText.setVisibility(0);
                    activity.syncStatusText.setText(activity.getResources().getString(2131100092));
                    activity.showSyncChanges(10);
                    activity.showIdleState();
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Shows the local and cloud change counts only after a successful sync (state 4).
    private void showSyncChanges(int state) {
        if (4 == state) {
            // The add, delete and replace counts saved for the last sync default to 0; the string
            // gets them in the order add, replace, delete.
            int localAdd = this.syncPreferences.getInt("sync_localContactadd", 0);
            int localDelete = this.syncPreferences.getInt("sync_localContactdelete", 0);
            int localReplace = this.syncPreferences.getInt("sync_localContactreplace", 0);
            String string = getResources().getString(2131100058, new Object[]{Integer.valueOf(localAdd), Integer.valueOf(localReplace), Integer.valueOf(localDelete)});
            int cloudAdd = this.syncPreferences.getInt("sync_cloudContactadd", 0);
            int cloudDelete = this.syncPreferences.getInt("sync_cloudContactdelete", 0);
            int cloudReplace = this.syncPreferences.getInt("sync_cloudContactreplace", 0);
            String string2 = getResources().getString(2131100059, new Object[]{Integer.valueOf(cloudAdd), Integer.valueOf(cloudReplace), Integer.valueOf(cloudDelete)});
            this.cloudChangesText.setVisibility(0);
            this.localChangesText.setVisibility(0);
            this.cloudChangesText.setText(string2);
            this.localChangesText.setText(string);
            return;
        }
        this.cloudChangesText.setVisibility(8);
        this.localChangesText.setVisibility(8);
    }

    /**
     * Keeps the three radios exclusive by hand, the two passed in being the others. Example:
     * checking uploadRadio from the type row sets selectedSyncType to 1 and unchecks mergeRadio;
     * mergeRadio's own callback then finds uploadRadio checked and leaves the positive button on.
     */
    private void onSyncOptionChecked(int type, boolean checked, RadioButton radioButton, RadioButton radioButton2) {
        if (checked) {
            this.selectedSyncType = type;
            radioButton.setChecked(false);
            radioButton2.setChecked(false);
            if (this.selectDialog != null) {
                this.selectDialog.getButton(-1).setClickable(true);
                this.selectDialog.getButton(-1).setEnabled(true);
            }
        } else if (!radioButton.isChecked() && !radioButton2.isChecked() && this.selectDialog != null) {
            this.selectDialog.getButton(-1).setClickable(false);
            this.selectDialog.getButton(-1).setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int id = compoundButton.getId();
        if (id == 2131296575) {
            if (z) {
                // While contact_last in contact_cfg is still 0, the user must pick a type first;
                // otherwise sync turns on at once with last_sync_type -1 and an automatic start.
                if (getSharedPreferences("contact_cfg", 0).getLong("contact_last", 0) == 0) {
                    this.fromTypeLayout = false;
                    showSelectDialog(true);
                } else {
                    if (this.syncPreferences != null) {
                        this.selectedSyncType = -1;
                        // commit() writes at once, so last_sync_type is stored before startSync
                        // runs.
                        this.syncPreferences.edit().putInt("last_sync_type", this.selectedSyncType).commit();
                    }
                    this.syncType = SyncType.CONTACT;
                    SettingManager.setBooleanValue(this, "sync_contact", true);
                    syncSwitchChanged();
                    startSync(false);
                }
            } else {
                // Turning off stores the setting, goes through the same debounce and reports the
                // close event right away.
                SettingManager.setBooleanValue(this, "sync_contact", false);
                syncSwitchChanged();
                reportSwitchState(false);
            }
        }
        // Types 0-2 come from the sync type entry, 3-5 from turning the switch on.
        if (id == 2131296466) {
            if (z) {
                this.syncTypeImage.setImageResource(2130837636);
                this.syncTypeDescText.setText(getResources().getString(2131100056));
            }
            // Merge records 0 or 3, upload 1 or 4 and download 2 or 5, depending on
            // fromTypeLayout.
            onSyncOptionChecked(!this.fromTypeLayout ? 3 : 0, z, this.uploadRadio, this.downloadRadio);
        }
        if (id == 2131296469) {
            if (z) {
                this.syncTypeImage.setImageResource(2130837638);
                this.syncTypeDescText.setText(getResources().getString(2131100082));
            }
            onSyncOptionChecked(this.fromTypeLayout ? 1 : 4, z, this.mergeRadio, this.downloadRadio);
        }
        if (id == 2131296472) {
            if (z) {
                this.syncTypeDescText.setText(getResources().getString(2131100083));
                this.syncTypeImage.setImageResource(2130837637);
            }
            onSyncOptionChecked(this.fromTypeLayout ? 2 : 5, z, this.mergeRadio, this.uploadRadio);
        }
    }

    /**
     * Closes the notice and chooser dialogs, shows the progress view, sets the bar modes from
     * last_sync_type, then locks the switch and type row.
     */
    final void showSyncingState() {
        if (this.noticeDialog != null) {
            this.noticeDialog.cancel();
            this.noticeDialog = null;
        }
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            this.selectDialog.dismiss();
            this.selectDialog = null;
        }
        this.syncIdleView.setVisibility(8);
        this.syncProgressView.setVisibility(0);
        this.leftProgressBar.setFullCircle(false);
        this.rightProgressBar.setFullCircle(false);
        // Types 1 and 4 put the right bar in mode 2 and the left in mode 1 with the upload arrow;
        // 2 and 5 swap the modes and show the download arrow; any other type sets both to mode 2,
        // and only -1 keeps the screen's own title.
        int i = this.syncPreferences.getInt("last_sync_type", 0);
        if (i == 1 || i == 4) {
            setupActionBar(getString(2131100085), false, null);
            this.rightProgressBar.setMode(2);
            this.leftProgressBar.setMode(1);
            this.uploadArrowImage.setVisibility(0);
            this.downloadArrowImage.setVisibility(8);
        } else if (i == 2 || i == 5) {
            setupActionBar(getString(2131100086), false, null);
            this.leftProgressBar.setMode(2);
            this.rightProgressBar.setMode(1);
            this.uploadArrowImage.setVisibility(8);
            this.downloadArrowImage.setVisibility(0);
        } else {
            String string;
            if (i == -1) {
                string = getString(2131100104);
            } else {
                string = getString(2131100084);
            }
            setupActionBar(string, false, null);
            this.rightProgressBar.setMode(2);
            this.leftProgressBar.setMode(2);
            this.uploadArrowImage.setVisibility(0);
            this.downloadArrowImage.setVisibility(8);
        }
        this.leftProgressBar.setAnimating(true);
        this.rightProgressBar.setAnimating(true);
        setSyncControlsEnabled(false);
    }

    /**
     * Enables or disables the switch and type row together and recolors their texts and arrow; the
     * disabled color is the same one the chooser uses for options that cannot be picked yet.
     */
    private void setSyncControlsEnabled(boolean z) {
        this.syncTypeLayout.setClickable(z);
        this.syncTypeLayout.setEnabled(z);
        this.syncSwitch.setClickable(z);
        this.syncSwitch.setEnabled(z);
        if (z) {
            this.switchTitleText.setTextColor(getResources().getColor(2131361820));
            this.switchSummaryText.setTextColor(getResources().getColor(2131361820));
            this.arrowImage.setImageDrawable(getResources().getDrawable(2130837640));
            return;
        }
        this.switchTitleText.setTextColor(getResources().getColor(2131361821));
        this.switchSummaryText.setTextColor(getResources().getColor(2131361821));
        this.arrowImage.setImageDrawable(getResources().getDrawable(2130837641));
    }

    final void showIdleState() {
        // The stop progress dialog is dismissed here, so a stop that ends the sync also clears its
        // waiting dialog.
        if (this.stopProgressDialog != null && this.stopProgressDialog.isShowing()) {
            this.stopProgressDialog.dismiss();
        }
        setupActionBar(getString(2131100104), false, null);
        this.syncIdleView.setVisibility(0);
        this.syncProgressView.setVisibility(8);
        setSyncControlsEnabled(true);
        // The switch is reset from the stored setting; with its listener attached, a change here
        // runs onCheckedChanged just as a tap would.
        this.syncSwitch.setChecked(SettingManager.getBooleanValue(this, "sync_contact"));
        int i2 = this.syncPreferences.getInt("last_sync_type", 0);
        // After types 1 or 4 the right bar is drawn as a full circle, after 2 or 5 the left one;
        // any other type leaves both full-circle flags as they were.
        if (i2 == 1 || i2 == 4) {
            this.rightProgressBar.setFullCircle(true);
            this.leftProgressBar.setFullCircle(false);
        } else if (i2 == 2 || i2 == 5) {
            this.leftProgressBar.setFullCircle(true);
            this.rightProgressBar.setFullCircle(false);
        }
        this.leftProgressBar.setMode(3);
        this.leftProgressBar.invalidate();
        this.rightProgressBar.setMode(3);
        this.rightProgressBar.invalidate();
        this.leftProgressBar.setAnimating(false);
        this.rightProgressBar.setAnimating(false);
        // Counts are reloaded, since a finished sync may have changed them.
        new StatisticThread(this, this.handler, 0).start();
        loadContactCount(0);
        if (this.stopSyncDialog != null) {
            this.stopSyncDialog.cancel();
            this.stopSyncDialog = null;
        }
    }

    /**
     * Starts a ContactCountTask for contact_logicName; i is 1 when a dialog waits for counts and 0
     * otherwise.
     */
    private void loadContactCount(int i) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("contact_logicName");
        new ContactCountTask(this, arrayList, i).execute(new Void[0]);
    }

    // Debounces switch changes: handles them 1.5 s after the last one.
    public final void syncSwitchChanged() {
        HiSyncLog.debug("SyncContactActivity", "SyncContactActivity handleSwicthButtonEvents( )");
        // Example: two toggles 1 s apart. The first posts 4098 for 1.5 s later and sets the flag;
        // the second removes that message and posts a new one, so a single message arrives 1.5 s
        // after the second toggle.
        if (this.switchEventPending) {
            this.handler.removeMessages(4098);
            this.handler.sendEmptyMessageDelayed(4098, 1500);
            return;
        }
        this.handler.sendEmptyMessageDelayed(4098, 1500);
        this.switchEventPending = true;
    }

    static void startSelectedSync(SyncContactActivity activity) {
        // Merge maps to DEFAULT_TYPE, upload to CONTACT_SECONDARY, download to CONTACT_TERTIARY,
        // and no checked radio to CONTACT, each with its own title.
        if (activity.mergeRadio.isChecked()) {
            activity.setupActionBar(activity.getString(2131100084), false, null);
            activity.syncType = SyncType.DEFAULT_TYPE;
        } else if (activity.uploadRadio.isChecked()) {
            activity.setupActionBar(activity.getString(2131100085), false, null);
            activity.syncType = SyncType.CONTACT_SECONDARY;
            // Upload also removes the saved cloud_contactNum before the sync starts.
            activity.syncPreferences.edit().remove("cloud_contactNum").commit();
        } else if (activity.downloadRadio.isChecked()) {
            activity.setupActionBar(activity.getString(2131100086), false, null);
            activity.syncType = SyncType.CONTACT_TERTIARY;
        } else {
            activity.setupActionBar(activity.getString(2131100084), false, null);
            activity.syncType = SyncType.CONTACT;
        }
        // Always a manual start, reported as MANUAL_SYNC_CONTACT.
        activity.startSync(true);
        BackupReportUtil.reportKeyValue(activity, "MANUAL_SYNC_CONTACT", "1");
    }

    /**
     * z true starts the chosen syncType directly; z false asks for an automatic sync, and only
     * while a network is connected, so the list goes unused on that path. Nothing happens without
     * a bound service, and a failing call returns the screen to idle.
     */
    private void startSync(boolean z) {
        try {
            if (this.syncService != null) {
                List<SyncType> arrayList = new ArrayList<>();
                arrayList.add(this.syncType);
                if (z) {
                    this.syncService.startSync(arrayList);
                } else if (AppInfoUtil.isWifiOrMobileConnected(this)) {
                    this.syncService.startAutoSync();
                }
            }
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "error when use binder to start sync", e);
            }
            showIdleState();
        }
    }

    static void stopSyncWithProgress(SyncContactActivity activity) {
        // Acts only while a sync runs (state 2). It shows a progress dialog that cannot be
        // cancelled, registers a StopSyncReceiver for HISYNCSETTING, then asks the service to
        // stop.
        if (activity.getSyncState() == 2) {
            activity.stopProgressDialog = new ProgressDialog(activity);
            activity.stopProgressDialog.setMessage(activity.getResources().getString(2131100095));
            activity.stopProgressDialog.setCancelable(false);
            StopSyncReceiver stopSyncReceiver = new StopSyncReceiver(activity);
            IntentFilter intentFilter = new IntentFilter("com.huawei.android.hicloud.intent.HISYNCSETTING");
            activity.broadcastManager.registerReceiver(stopSyncReceiver, intentFilter);
            try {
                activity.stopProgressDialog.show();
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("SyncContactActivity", "WINDOWS CRASH");
                }
            }
            // If the stop request throws, the dialog is dismissed and the extra receiver
            // unregistered at once, so neither is left behind.
            if (!activity.startSyncBinder()) {
                if (activity.stopProgressDialog != null && activity.stopProgressDialog.isShowing()) {
                    activity.stopProgressDialog.dismiss();
                }
                activity.broadcastManager.unregisterReceiver(stopSyncReceiver);
            }
        }
    }

    /**
     * Asks the service to stop the CONTACT type; returns true once the call returns and false on
     * any exception, null syncService included.
     */
    final boolean startSyncBinder() {
        try {
            ArrayList<SyncType> arrayList = new ArrayList<>();
            arrayList.add(SyncType.CONTACT);
            this.syncService.stopSyncTypes(arrayList);
            return true;
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "error when use binder to start sync", e);
            }
            return false;
        }
    }

    static void reportSwitchOn(SyncContactActivity activity) {
        activity.reportSwitchState(true);
    }

    private void reportSwitchState(boolean z) {
        if (z) {
            BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_OPEN_CONTACT", "1");
        } else {
            BackupReportUtil.reportKeyValue(this, "CLOUDBACKUP_CLOSE_CONTACT", "1");
        }
    }

    public final void handleException(Intent intent) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("SyncContactActivity", "HiSyncReceiver----receive EXCEPTION_ACTION");
        }
        // Each exception_type maps to its own toast; codes 407 and 503 share one, and any other
        // code gets the default message.
        switch (intent.getIntExtra("exception_type", 0)) {
            case 401:
                // Code 401 calls changePassword only when a service token is still present.
                if (this.isForeground && AccountInfo2.getInstance(this).getServiceToken(this) != null) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("SyncContactActivity", "account is removed");
                    }
                    changePassword();
                }
                break;
            case 404:
                if (this.isForeground) {
                    Toast.makeText(this, 2131100092, 0).show();
                }
                break;
            case 406:
                if (this.isForeground) {
                    Toast.makeText(this, 2131099938, 0).show();
                }
                break;
            case 407:
            case 503:
                if (this.isForeground) {
                    Toast.makeText(this, 2131100097, 0).show();
                }
                break;
            default:
                if (this.isForeground) {
                    Toast.makeText(this, 2131099941, 0).show();
                }
                break;
        }
    }

    static void reopenSelectDialog(SyncContactActivity activity) {
        activity.showSelectDialog(false);
    }

    /**
     * z true opens the chooser for the switch with default type 3, and z false opens it for the
     * type row with default 0. Counts are requested before the dialog is built, and the options
     * stay locked until countLoadProgress reaches 2.
     */
    private void showSelectDialog(boolean z) {
        // An open chooser is replaced rather than stacked.
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            this.selectDialog.dismiss();
            this.selectDialog = null;
        }
        this.countLoadProgress = 0;
        new StatisticThread(this, this.handler, 1).start();
        loadContactCount(1);
        this.selectedSyncType = z ? 3 : 0;
        LayoutInflater from = LayoutInflater.from(this);
        // The view layout depends on whether hasActionBarEx reports support.
        View inflate = !AppInfoUtil.hasActionBarEx() ? from.inflate(2130903097, null) : from.inflate(2130903096, null);
        this.syncTypeDescText = (TextView) inflate.findViewById(2131296456);
        this.dialogCloudCountText = (TextView) inflate.findViewById(2131296463);
        this.dialogLocalCountText = (TextView) inflate.findViewById(2131296459);
        this.mergeText = (TextView) inflate.findViewById(2131296465);
        this.uploadText = (TextView) inflate.findViewById(2131296468);
        this.downloadText = (TextView) inflate.findViewById(2131296471);
        this.mergeRadio = (RadioButton) inflate.findViewById(2131296466);
        this.uploadRadio = (RadioButton) inflate.findViewById(2131296469);
        this.downloadRadio = (RadioButton) inflate.findViewById(2131296472);
        this.mergeLayout = (RelativeLayout) inflate.findViewById(2131296464);
        this.uploadLayout = (RelativeLayout) inflate.findViewById(2131296467);
        this.downloadLayout = (RelativeLayout) inflate.findViewById(2131296470);
        this.syncTypeImage = (ImageView) inflate.findViewById(2131296460);
        // Rows and radios send clicks to onClick and radio changes to onCheckedChanged, which uses
        // fromTypeLayout to pick the type.
        this.mergeLayout.setOnClickListener(this);
        this.uploadLayout.setOnClickListener(this);
        this.downloadLayout.setOnClickListener(this);
        this.mergeRadio.setOnClickListener(this);
        this.uploadRadio.setOnClickListener(this);
        this.downloadRadio.setOnClickListener(this);
        this.mergeRadio.setOnCheckedChangeListener(this);
        this.uploadRadio.setOnCheckedChangeListener(this);
        this.downloadRadio.setOnCheckedChangeListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(2131100055);
        int i = this.emuiApiLevel >= 8 ? this.dialogPadding : 0;
        builder.setView(inflate, i, 0, i, 0);
        // The chooser cannot be cancelled, so key events go to SelectDialogKeyListener.
        builder.setCancelable(false);
        builder.setOnKeyListener(new SelectDialogKeyListener(this, z));
        builder.setPositiveButton(getResources().getString(2131099899), new SelectDialogPositiveListener(this, z));
        builder.setNegativeButton(getResources().getString(2131099924), new SelectDialogNegativeListener(this, z));
        this.selectDialog = builder.create();
        this.selectDialog.setCancelable(false);
        // Options are grayed and locked only after show(), because setSyncOptionsEnabled acts only
        // on a dialog that is showing.
        try {
            this.selectDialog.show();
            this.mergeText.setTextColor(getResources().getColor(2131361821));
            this.uploadText.setTextColor(getResources().getColor(2131361821));
            this.downloadText.setTextColor(getResources().getColor(2131361821));
            setSyncOptionsEnabled(false);
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "Unable to add window");
            }
        }
    }

    // A count of -2 means loading failed; type 1 is the count shown in the dialogs.
    public final void onContactCountLoaded(int i, int i2) {
        if (i != -2) {
            if (i2 == 1) {
                this.localContactCount = i;
                if (this.selectDialog != null && this.selectDialog.isShowing()) {
                    this.dialogLocalCountText.setText(getResources().getString(2131100016, new Object[]{String.valueOf(this.localContactCount)}));
                }
                if (this.syncAlertDialog != null && this.syncAlertDialog.isShowing()) {
                    this.alertLocalCountText.setText(getResources().getString(2131100016, new Object[]{String.valueOf(this.localContactCount)}));
                }
                // Only type 1 loads advance countLoadProgress. Example: the cloud count arrived
                // first and set it to 1; this local result makes it 2, which unlocks the chooser
                // and enables the alert button.
                if (this.countLoadProgress >= 0 && this.countLoadProgress < 2) {
                    this.countLoadProgress++;
                    if (this.countLoadProgress == 2) {
                        setSyncOptionsEnabled(true);
                        updateAlertLocalCount(true);
                    }
                }
            }
            // The main count updates for any load type, but not during a sync (state 2).
            if (getSyncState() != 2) {
                this.localCountText.setText(getResources().getString(2131100016, new Object[]{String.valueOf(i)}));
            }
            return;
        }
        // A failed type 1 load puts the failure text in the alert and leaves its button disabled.
        if (i2 == 1) {
            updateAlertLocalCount(false);
        }
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            this.dialogLocalCountText.setText(getResources().getString(2131100014));
        }
        if (getSyncState() != 2) {
            this.localCountText.setText(getResources().getString(2131100014));
        }
    }

    private void setSyncOptionsEnabled(boolean z) {
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            // With z true but no local contacts (localContactCount 0, or still -1), merge stays
            // disabled and download is checked in its place.
            if (!z || this.localContactCount > 0) {
                setOptionEnabled(z, this.mergeLayout, this.mergeRadio);
            } else {
                this.mergeRadio.setChecked(false);
                this.downloadRadio.setChecked(true);
                setOptionEnabled(false, this.mergeLayout, this.mergeRadio);
            }
            setOptionEnabled(z, this.uploadLayout, this.uploadRadio);
            setOptionEnabled(z, this.downloadLayout, this.downloadRadio);
            // The positive button follows the options, and getButton can return null.
            Button button = this.selectDialog.getButton(-1);
            if (button != null) {
                button.setEnabled(z);
                button.setClickable(z);
            }
            if (z) {
                // When enabling, the merge text gets the enabled color only if local contacts
                // exist.
                if (this.localContactCount <= 0) {
                    this.mergeText.setTextColor(getResources().getColor(2131361821));
                } else {
                    this.mergeText.setTextColor(getResources().getColor(2131361820));
                }
                this.uploadText.setTextColor(getResources().getColor(2131361820));
                this.downloadText.setTextColor(getResources().getColor(2131361820));
            }
        }
    }

    private static void setOptionEnabled(boolean z, RelativeLayout relativeLayout, RadioButton radioButton) {
        relativeLayout.setEnabled(z);
        relativeLayout.setClickable(z);
        radioButton.setClickable(z);
        radioButton.setEnabled(z);
    }

    static void showSyncConfirmDialog(SyncContactActivity activity, boolean z) {
        // Types 1 and 4 put the cloud count before the local count in the message; other types use
        // a different string with local first.
        String message = activity.selectedSyncType != 1 && activity.selectedSyncType != 4
                ? activity.getResources()
                .getString(2131100113, Integer.valueOf(activity.localContactCount), Integer.valueOf(activity.cloudContactCount))
                : activity.getResources()
                .getString(2131100112, Integer.valueOf(activity.cloudContactCount), Integer.valueOf(activity.localContactCount));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(2131099901)).setMessage(message)
                .setPositiveButton(2131099899, new ConfirmDialogPositiveListener(activity, z))
                .setNegativeButton(2131099924, new ConfirmDialogNegativeListener(activity, z));
        AlertDialog dialog = builder.create();
        // Neither the back key nor an outside touch closes it, so one of the two buttons must be
        // pressed; z goes to both listeners.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("SyncContactActivity", "getCloudDataFailAlert " + e.toString());
            }
        }
    }

    final void showSyncAlertDialog() {
        // Does nothing while the alert is already showing; otherwise restarts count tracking and
        // builds a new dialog.
        if (this.syncAlertDialog == null || !this.syncAlertDialog.isShowing()) {
            this.countLoadProgress = 0;
            new StatisticThread(this, this.handler, 1).start();
            loadContactCount(1);
            View inflate = LayoutInflater.from(this).inflate(2130903095, null);
            this.alertLocalCountText = (TextView) inflate.findViewById(2131296451);
            this.alertCloudCountText = (TextView) inflate.findViewById(2131296454);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            int i = this.emuiApiLevel >= 8 ? this.dialogPadding : 0;
            builder.setView(inflate, i, 0, i, 0);
            builder.setTitle(getResources().getString(2131099901)).setPositiveButton(2131100110, new SyncAlertPositiveListener(this)).setNegativeButton(2131100055, new SyncAlertNegativeListener(this));
            this.syncAlertDialog = builder.create();
            this.syncAlertDialog.setCanceledOnTouchOutside(false);
            try {
                this.syncAlertDialog.show();
                // The positive button starts disabled and is kept so the count callbacks can turn
                // it on when countLoadProgress reaches 2.
                this.alertPositiveButton = this.syncAlertDialog.getButton(-1);
                if (this.alertPositiveButton != null) {
                    this.alertPositiveButton.setEnabled(false);
                }
            } catch (Exception e) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("SyncContactActivity", "getCloudDataFailAlert " + e.toString());
                }
            }
        }
    }

    /**
     * Shows the failure text for the cloud count and disables the alert's positive button.
     */
    static void markCloudCountFailed(SyncContactActivity activity) {
        activity.updateAlertCloudCount(false);
    }

    /**
     * Acts only while the alert is showing: true enables the positive button, and false shows the
     * failure text and disables it.
     */
    final void updateAlertCloudCount(boolean z) {
        if (this.syncAlertDialog != null && this.syncAlertDialog.isShowing()) {
            if (z) {
                this.alertPositiveButton.setEnabled(true);
                return;
            }
            this.alertCloudCountText.setText(getResources().getString(2131100081));
            this.alertPositiveButton.setEnabled(false);
        }
    }

    /**
     * true fills in localContactCount and enables the positive button; false only shows the
     * failure text.
     */
    private void updateAlertLocalCount(boolean z) {
        if (this.syncAlertDialog != null && this.syncAlertDialog.isShowing()) {
            if (z) {
                this.alertLocalCountText.setText(getResources().getString(2131100016, new Object[]{String.valueOf(this.localContactCount)}));
                this.alertPositiveButton.setEnabled(true);
                return;
            }
            this.alertLocalCountText.setText(getResources().getString(2131100081));
        }
    }

    /**
     * Shows cloudContactCount in whichever dialogs are open, then advances countLoadProgress by
     * the same rule as the local count path.
     */
    static void onCloudCountLoaded(SyncContactActivity activity) {
        if (activity.selectDialog != null && activity.selectDialog.isShowing()) {
            activity.dialogCloudCountText.setText(activity.getResources().getString(2131100015, String.valueOf(activity.cloudContactCount)));
        }
        if (activity.syncAlertDialog != null && activity.syncAlertDialog.isShowing()) {
            activity.alertCloudCountText.setText(activity.getResources().getString(2131100015, String.valueOf(activity.cloudContactCount)));
        }
        if (activity.countLoadProgress >= 0 && activity.countLoadProgress < 2) {
            activity.countLoadProgress++;
            if (activity.countLoadProgress == 2) {
                activity.setSyncOptionsEnabled(true);
                activity.updateAlertCloudCount(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    private void applyOrientation(Configuration newConfig) {
        // Landscape (2) sets the main layout horizontal with the top area and sync box side by
        // side at equal weight; portrait (1) stacks them at full width. The height and paddings
        // below are set again in either case from dimension resources.
        LinearLayout mainLayout = (LinearLayout) findViewById(2131296571);
        LinearLayout sbox = (LinearLayout) findViewById(2131296574);
        RelativeLayout top = (RelativeLayout) findViewById(2131296311);
        LinearLayout localProgressLayout = (LinearLayout) findViewById(2131296272);
        LinearLayout cloudProgressLayout = (LinearLayout) findViewById(2131296315);
        RelativeLayout syncTypeTotalLayout = (RelativeLayout) findViewById(2131296573);
        if (newConfig.orientation == 2) {
            mainLayout.setOrientation(0);
            // Gravity 49 is TOP | CENTER_HORIZONTAL, and 16 below is CENTER_VERTICAL.
            top.setGravity(49);
            top.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 1.0f));
            sbox.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 1.0f));
        } else if (newConfig.orientation == 1) {
            mainLayout.setOrientation(1);
            top.setGravity(16);
            top.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            sbox.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1.0f));
        }
        syncTypeTotalLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, getDimenPixels(2131428032)));
        sbox.setPaddingRelative(0, 0, getDimenPixels(2131428031), 0);
        top.setPaddingRelative(getDimenPixels(2131428031), 0, 0, 0);
        localProgressLayout.setPaddingRelative(getDimenPixels(2131428037), getDimenPixels(2131428036), getDimenPixels(2131428037), 0);
        cloudProgressLayout.setPaddingRelative(getDimenPixels(2131428038), getDimenPixels(2131428036), getDimenPixels(2131428038), 0);
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    private int getDimenPixels(int resourceId) {
        return getResources().getDimensionPixelOffset(resourceId);
    }
}
