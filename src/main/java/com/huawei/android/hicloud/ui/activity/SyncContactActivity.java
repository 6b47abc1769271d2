/*
 * Runs the contact sync screen, which offers an auto sync switch, a manual sync with a chosen
 * direction, a recovery entry and a cloud data confirmation dialog. onCreate builds the layout,
 * registers the local broadcast receiver and binds the views through initViews, which needs
 * syncLogic to be set first. Replies from the backup service and the worker threads (statistics,
 * record counts, cloud clearing) arrive through handleMessage or uiHandler. They move the screen
 * between the busy state of showSyncProgressState and the idle state of resetSyncView. The
 * sync_contact_spfile preferences hold the stored return code, the last sync type and the time,
 * and every state change rereads them. Local and cloud count results advance pendingStep, and the
 * dialog buttons are enabled only when it reaches 2.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;
import com.huawei.android.hicloud.backup.serviceAIDL.SyncType;
import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountSyncHelper;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.common.constant.SyncConstants;
import com.huawei.android.hicloud.hisync.statistic.ClearContactThread;
import com.huawei.android.hicloud.hisync.statistic.StatisticThread;
import com.huawei.android.hicloud.sync.report.SyncEventReporter;
import com.huawei.android.hicloud.task.baseTask.BaseTask;
import com.huawei.android.hicloud.task.frame.TaskManager;
import com.huawei.android.hicloud.task.query.SyncItemRecordThread;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.ui.uiextend.LeftSyncRoundProgressBar;
import com.huawei.android.hicloud.ui.uiextend.RightSyncRoundProgressBar;
import com.huawei.android.hicloud.ui.uiextend.SlidingUpPanelLayout;
import com.huawei.android.hicloud.ui.uiextend.SyncCustomDialog;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.NewHiSyncUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;
import com.huawei.android.immersion.ImmersionStyle;
import com.huawei.cloudservice.CloudAccountManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The activity is both the click listener and the checked-change listener, and it passes itself to
 * SyncCustomDialog, so onClick and onCheckedChanged also receive ids that belong to the dialog.
 */
public class SyncContactActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Replaced by a new instance on each showSyncDialog call and null before the first one, so
     * every use checks for null; the broadcast receiver reads it directly.
     */
    SyncCustomDialog syncDialog;
    String accountName;
    String accountUserId;
    private RelativeLayout localSyncLayout = null;
    private RelativeLayout recoveryLayout = null;
    private RelativeLayout autoSyncLayout = null;
    private TextView autoSyncLabel = null;
    private TextView autoSyncHint = null;
    private TextView switchLabel = null;
    private CompoundButton syncSwitch = null;
    private SyncContactActivity$GetSyncStateReceiver syncStateReceiver = null;
    LocalBroadcastManager localBroadcastManager = null;
    private View idleView = null;
    private View busyView = null;
    TextView statusText = null;
    private TextView syncStatusView = null;
    private LeftSyncRoundProgressBar leftProgressBar = null;
    private RightSyncRoundProgressBar rightProgressBar = null;
    private Button syncButton = null;
    private TextView lastSyncTimeView = null;
    /**
     * Preferences read for the last sync time, the last sync type, the stored return code and the
     * isNeedAlert, isNeedRechoose and isCloud flags; this class writes only last_sync_type and
     * isNeedAlert, and it removes cloud_contactNum.
     */
    SharedPreferences syncPrefs = null;
    private int lastSyncType = 0;
    ProgressDialog waitingDialog = null;
    private AlertDialog confirmDialog = null;
    private ImageView leftAnimView = null;
    private ImageView rightAnimView = null;
    boolean isResumed = false;
    private ScrollView scrollView = null;
    private TextView syncCountAddView = null;
    private TextView syncCountContactView = null;
    private TextView localCountView = null;
    private TextView cloudCountView = null;
    private ImageView localIconView = null;
    private ImageView cloudIconView = null;
    private ImageView autoSyncIcon = null;
    ProgressDialog loadingDialog = null;
    /**
     * -1 means no count round is running. showCloudDataFailAlert sets it to 0, and each local or
     * cloud count result raises it by one until it reaches 2, which enables the dialog buttons;
     * onResume sets it back to -1.
     */
    int pendingStep = -1;
    private AlertDialog cloudDataDialog = null;
    private TextView dialogCountView = null;
    private TextView dialogStatusView = null;
    private Button dialogConfirmButton = null;
    private int apiLevel = 0;
    private int dialogPaddingPx = 0;
    /**
     * The last cloud count received by onSyncProgress with countType 1; -1 until one arrives.
     */
    private int lastProgress = -1;
    /**
     * Only read in this class; -1 means no local count is known, which onConfigurationChanged
     * checks before replaying the local result.
     */
    int pendingCount = -1;
    SyncType syncType = null;
    /**
     * Lets onLocalProgressDone advance pendingStep only while it is 0, so each round takes one
     * local step; onResume and showCloudDataFailAlert reset it.
     */
    int retryCount = 0;
    BackupConfigManager syncLogic = null;
    private ModuleRst moduleResult = null;
    /**
     * Caps refreshAccountLogin at three authorization attempts; this class never resets it.
     */
    private int accountRetryCount = 0;
    /**
     * Together with the next field, keeps the first two arguments of the last showSyncDialog call
     * so onConfigurationChanged can rebuild the dialog the same way.
     */
    private boolean allowLocalSync = false;
    private boolean allowCloudSync = false;
    /**
     * When true, the next onResume skips the local count query once and clears the flag; this
     * class only clears it.
     */
    boolean skipAutoSyncOnResume = false;
    /**
     * Set by the first switch event; after that each event removes the pending delayed message
     * before sending a new one.
     */
    boolean switchEventPending = false;
    int checkState = -1;
    /**
     * Receives the delayed switch message and the replies of the worker threads started here, each
     * of which is given this handler.
     */
    final Handler uiHandler = new SyncContactHandler(this);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requests portrait orientation (value 1) unless the application reports that Wi-Fi is
        // needed.
        if (!(HicloudApplication.getInstance().isWifiNeeded())) {
            setRequestedOrientation(1);
        }
        // Registers this screen with the account state manager; onDestroy removes it.
        AccountStateManager.getInstance().addActivity(this);
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("SyncContactActivity", "oncreate");
        }
        // Non-pad devices and immersive-style devices use the alternative layout, with the header
        // filled from the immersion primary color or a fixed color. Other pads use the standard
        // layout with setHeaderBackgrounds; onConfigurationChanged repeats the same choice.
        if (!SystemUtil.isPadDevice() || SystemUtil.isImmersiveStyle()) {
            setContentView(com.huawei.android.ds.R.layout.sync_contact_activity_not_emui30);
            RelativeLayout rl = (RelativeLayout) ViewUtil.findViewById(this, 2131755754);
            if (SystemUtil.isImmersiveStyle()) {
                rl.setBackground(new ColorDrawable(ImmersionStyle.getPrimaryColor(this)));
            } else {
                rl.setBackgroundColor(getResources().getColor(2131230868));
            }
        } else {
            setContentView(com.huawei.android.ds.R.layout.sync_contact_activity);
            setHeaderBackgrounds();
        }
        // Must come before initViews, which reads the stored sync switch through syncLogic.
        syncLogic = BackupConfigManager.getInstance(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        syncStateReceiver = new SyncContactActivity$GetSyncStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.android.hicloud.intent.DELETENUM");
        filter.addAction("com.huawei.android.hicloud.intent.NOANCHORAUTOBTNOPEN");
        // Registered with the local broadcast manager, so only broadcasts sent through it inside
        // this process arrive; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(syncStateReceiver, filter);
        initViews();
    }

    /**
     * Looks up the views of the current layout and attaches the listeners. It runs again after
     * each setContentView in onConfigurationChanged, so every view field is rebound to the new
     * layout.
     */
    private void initViews() {
        localCountView = (TextView) ViewUtil.findViewById(this, 2131755156);
        localSyncLayout = (RelativeLayout) ViewUtil.findViewById(this, 2131755157);
        cloudCountView = (TextView) ViewUtil.findViewById(this, 2131755158);
        recoveryLayout = (RelativeLayout) ViewUtil.findViewById(this, 2131755159);
        switchLabel = (TextView) ViewUtil.findViewById(this, 2131755162);
        autoSyncLayout = (RelativeLayout) ViewUtil.findViewById(this, 2131755163);
        autoSyncLabel = (TextView) ViewUtil.findViewById(this, 2131755165);
        autoSyncHint = (TextView) ViewUtil.findViewById(this, 2131755166);
        localIconView = (ImageView) ViewUtil.findViewById(this, 2131755025);
        cloudIconView = (ImageView) ViewUtil.findViewById(this, 2131755161);
        autoSyncIcon = (ImageView) ViewUtil.findViewById(this, 2131755164);
        syncSwitch = (CompoundButton) ViewUtil.findViewById(this, 2131755155);
        // The switch is set from storage before its listener is attached below, so this initial
        // value does not run onCheckedChanged.
        this.syncSwitch.setChecked(this.syncLogic.getSwitch("synccontactkey"));
        leftProgressBar = (LeftSyncRoundProgressBar) ViewUtil.findViewById(this, 2131755087);
        rightProgressBar = (RightSyncRoundProgressBar) ViewUtil.findViewById(this, 2131755092);
        leftAnimView = (ImageView) ViewUtil.findViewById(this, 2131755089);
        rightAnimView = (ImageView) ViewUtil.findViewById(this, 2131755090);
        idleView = ViewUtil.findViewById(this, 2131755755);
        busyView = ViewUtil.findViewById(this, 2131755756);
        syncButton = (Button) ViewUtil.findViewById(this, 2131755094);
        lastSyncTimeView = (TextView) ViewUtil.findViewById(this, 2131755070);
        syncButton.setOnClickListener(this);
        localSyncLayout.setOnClickListener(this);
        recoveryLayout.setOnClickListener(this);
        syncSwitch.setOnCheckedChangeListener(this);
        autoSyncLayout.setOnClickListener(this);
        setStatusText(getString(2131427895));
        statusText = (TextView) ViewUtil.findViewById(this, 2131755069);
        syncStatusView = (TextView) ViewUtil.findViewById(this, 2131755065);
        syncPrefs = getSharedPreferences("sync_contact_spfile", 0);
        syncCountAddView = (TextView) ViewUtil.findViewById(this, 2131755071);
        syncCountContactView = (TextView) ViewUtil.findViewById(this, 2131755072);
        // Read from a system property, with 0 as the default; showCloudDataFailAlert adds side
        // padding to its dialog only when the level is 8 or more.
        apiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 16 dp in pixels, truncated to an int: at a density of 3.0 this is 48 px, and at 1.5 it
        // is 24 px.
        dialogPaddingPx = ((int) (metrics.density * 16.0f));
        // The auto sync entry is usable only while the stored switch is off; with the switch on,
        // the argument is false and the entry is greyed out.
        setAutoSyncEnabled(!this.syncLogic.getSwitch("synccontactkey"));
        scrollView = (ScrollView) ViewUtil.findViewById(this, 2131755152);
        SlidingUpPanelLayout slidePanel = (SlidingUpPanelLayout) ViewUtil.findViewById(this, 2131755757);
        // The sliding panel may be absent from the current layout; when it exists, it is told
        // which view scrolls.
        if (slidePanel != null) {
            slidePanel.setScrollableView(scrollView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("SyncContactActivity", "onResume");
        }
        isResumed = true;
        // Clearing the round stops late count results from enabling dialog buttons until a new
        // round starts, and retryCount is reset for that round.
        pendingStep = -1;
        retryCount = 0;
        NewHiSyncUtil.setInSyncPage(true);
        // A skipped query happens once only, because the flag is cleared in the same step.
        if (!skipAutoSyncOnResume) {
            queryLocalContactNum(0);
        } else {
            skipAutoSyncOnResume = false;
        }
        // Both pending prompts need a network and the switch on; if both flags are set, the cloud
        // data alert and the sync dialog are both opened.
        if (SystemUtil.isNetworkAvailable(this)) {
            if (syncPrefs.getBoolean("isNeedAlert", false) && this.syncLogic.getSwitch("synccontactkey")) {
                showCloudDataFailAlert();
            }
            if (syncPrefs.getBoolean("isNeedRechoose", false) && this.syncLogic.getSwitch("synccontactkey")) {
                showSyncDialog(false, true, false);
            }
        }
        // Statistics are refreshed on every resume; the worker reports back through uiHandler.
        queryStatistics();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isResumed gates the account re-login in handleMessage and onAccountCheckFailed, so no
        // login prompt starts while the screen is in the background.
        isResumed = false;
        NewHiSyncUtil.setInSyncPage(false);
    }

    @Override
    protected void onDestroy() {
        NewHiSyncUtil.setInSyncPage(false);
        AccountStateManager.getInstance().removeActivity(this);
        if (syncStateReceiver != null) {
            localBroadcastManager.unregisterReceiver(syncStateReceiver);
        }
        // Both progress bar animations are stopped before the activity goes away.
        if (leftProgressBar != null) {
            leftProgressBar.setAnimating(false);
        }
        if (rightProgressBar != null) {
            rightProgressBar.setAnimating(false);
        }
        // Every dialog held by the activity is dismissed before super.onDestroy removes its
        // window.
        if (syncDialog != null) {
            syncDialog.dismissDialogs();
        }
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (cloudDataDialog != null) {
            cloudDataDialog.dismiss();
            cloudDataDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("FingerBroadcastReceiver", true);
        // Releases CloudAccountManager for this activity, with the FingerBroadcastReceiver flag
        // set in the bundle.
        CloudAccountManager.release(this, bundle);
        super.onDestroy();
    }

    @Override
    protected final void registerCallback() throws RemoteException {
        if (backupService != null) {
            backupService.register(messenger, 1);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == 2131755154) {
            // Tapping this row toggles the switch, which runs onCheckedChanged just as a direct
            // tap on the switch does.
            this.syncSwitch.setChecked(!this.syncSwitch.isChecked());
        } else if (viewId == 2131755157) {
            if (syncDialog != null) {
                syncDialog.setUseDefault(true);
            }
            // Opens a new sync dialog with no preselection, no hint and no first-sync flag.
            showSyncDialog(false, false, false);
        } else if (viewId == 2131755094) {
            // Any earlier confirmation dialog is cancelled first, so confirmDialog refers to only
            // one dialog at a time.
            if (confirmDialog != null) {
                confirmDialog.cancel();
                confirmDialog = null;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(2131427880);
            dialogBuilder.setPositiveButton(2131427881, new SyncContactDismissListener(this));
            dialogBuilder.setNegativeButton(2131427882, new SyncContactCancelDialogListener(this));
            dialogBuilder.setCancelable(true);
            confirmDialog = dialogBuilder.create();
            // show() can throw when the activity window is no longer valid; the failure is only
            // logged, and the dialog then stays unshown.
            try {
                confirmDialog.show();
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.d("SyncContactActivity", "WINDOWS CRASH");
                }
            }
        } else if (viewId == 2131755159) {
            Intent intent = new Intent();
            intent.setClass(this, SyncRecoveryActivity.class);
            startActivity(intent);
        } else if (viewId == 2131755163) {
            // Without a network, only the network alert appears and no confirmation dialog is
            // built.
            if (!SystemUtil.isNetworkAvailable(this)) {
                showNetworkAlert(this);
                return;
            }
            Resources res = getResources();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(res.getString(2131428150)).setMessage(res.getString(2131428152)).setPositiveButton(2131428153, new SyncContactDialogConfirmListener(this)).setNegativeButton(2131427765, new SyncContactDialogCancelListener(this));
            confirmDialog = builder.create();
            // Touches outside do not close it, so the dialog waits for a button press.
            confirmDialog.setCanceledOnTouchOutside(false);
            try {
                confirmDialog.show();
                // The positive button (-1, BUTTON_POSITIVE) is recolored after show(), because
                // AlertDialog creates its buttons only when it is shown.
                confirmDialog.getButton(-1).setTextColor(res.getColor(2131230874));
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.i("SyncContactActivity", "setCleartAlertDialog exception" + e.toString());
                }
            }
        }
        // Runs after every branch, so ids that belong to the sync dialog's own options are handled
        // by selectOption.
        if (syncDialog != null) {
            syncDialog.selectOption(viewId);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Every code handled here returns false, and any other code goes to the base class.
        switch (msg.what) {
            case 111:
                // Message 111 puts the screen into the busy state.
                showSyncProgressState();
                break;
            case 112:
                // Message 112 carries a ModuleRst. It is kept in moduleResult, and its return code
                // selects the result text, whether counts are shown and whether the screen goes
                // idle.
                moduleResult = (ModuleRst) msg.obj;
                switch (moduleResult.getRetCode()) {
                    case -1:
                        // A return code of -1 goes idle without changing the last-sync line.
                        resetSyncView();
                        break;
                    case 0:
                        // Codes 0, 8 and 10 each set their own result string and then go idle;
                        // only code 0 also shows the add, modify and delete counts.
                        lastSyncTimeView.setVisibility(View.VISIBLE);
                        lastSyncTimeView.setText(getResources().getString(2131427885));
                        showSyncResultCounts();
                        resetSyncView();
                        break;
                    case 4:
                    case 9:
                        // Codes 4 and 9 keep the busy state, but not while the cloud data dialog
                        // is on screen, so that dialog is not covered while it waits for an
                        // answer.
                        if (cloudDataDialog == null || !cloudDataDialog.isShowing()) {
                            showSyncProgressState();
                        }
                        break;
                    case 5:
                    case 17:
                        // Codes 5 and 17 show the generic failure text.
                        showSyncError();
                        break;
                    case 8:
                        lastSyncTimeView.setVisibility(View.VISIBLE);
                        lastSyncTimeView.setText(getResources().getString(2131427886));
                        showSyncResultCounts();
                        resetSyncView();
                        break;
                    case 10:
                        lastSyncTimeView.setVisibility(View.VISIBLE);
                        lastSyncTimeView.setText(getResources().getString(2131427884));
                        showSyncResultCounts();
                        resetSyncView();
                        break;
                    case 13:
                        // Codes 13 and 14 pass their own message string; the counts are hidden
                        // because the code is not 0.
                        showErrorMessage(getResources().getString(2131427938));
                        break;
                    case 14:
                        showErrorMessage(getResources().getString(2131427939));
                        break;
                    case 16:
                        // Code 16 also starts an account re-login, but only while the screen is
                        // resumed.
                        if (isResumed) {
                            refreshAccountLogin();
                        }
                        showSyncError();
                        break;
                    // Other return codes leave the screen as it is.
                    default:
                        break;
                }
                break;
            case 1054:
                // Message 1054 restores the screen from the stored return code: 4 gives the busy
                // state and any other value the idle state with the last sync time. A missing
                // network only adds an alert.
                if (LogUtil.isLoggable(Log.INFO)) {
                    LogUtil.i("SyncContactActivity", "receive msg bind success");
                }
                if (!SystemUtil.isNetworkAvailable(this)) {
                    showNetworkAlert(this);
                }
                int retCode = getSyncRetCode();
                showLastSyncTime(retCode);
                if (retCode != 4) {
                    resetSyncView();
                    break;
                }
                showSyncProgressState();
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    /**
     * With code 4, only the busy view is shown. Otherwise the idle view is shown with the counts
     * hidden, and the last-sync line shows the stored time or is hidden when none is stored.
     */
    private void showLastSyncTime(int retCode) {
        if (retCode == 4) {
            idleView.setVisibility(View.GONE);
            busyView.setVisibility(View.VISIBLE);
            return;
        }
        idleView.setVisibility(View.VISIBLE);
        busyView.setVisibility(View.GONE);
        syncCountContactView.setVisibility(View.GONE);
        syncCountAddView.setVisibility(View.GONE);
        // The stored long becomes its decimal string for formatTimeString; the default 0 gives
        // "0", which hides the line.
        String time = String.valueOf(syncPrefs.getLong("sync_syncTime", 0));
        if ("0".equals(time)) {
            lastSyncTimeView.setVisibility(View.GONE);
            return;
        }
        lastSyncTimeView.setVisibility(View.VISIBLE);
        lastSyncTimeView.setText(getResources().getString(2131427864, new Object[]{BackupUtils.formatTimeString(time, this)}));
    }

    /**
     * Shared by codes 5, 16 and 17. The counts stay hidden here because none of these codes is 0.
     */
    private void showSyncError() {
        lastSyncTimeView.setVisibility(View.VISIBLE);
        lastSyncTimeView.setText(getResources().getString(2131427883));
        showSyncResultCounts();
        resetSyncView();
    }

    private void showErrorMessage(String message) {
        lastSyncTimeView.setVisibility(View.VISIBLE);
        lastSyncTimeView.setText(message);
        showSyncResultCounts();
        resetSyncView();
    }

    /**
     * Needs moduleResult, which every caller reaches only after a 112 message. For code 0 it
     * formats the local add, modify and delete numbers into one line and the cloud numbers into
     * the other; for example, 3, 1 and 0 become the three arguments of the local string.
     */
    private void showSyncResultCounts() {
        if (moduleResult.getRetCode() == 0) {
            int localAdded = moduleResult.getlAddNum();
            int localDeleted = moduleResult.getlDeleteNum();
            String lResult = getResources().getString(2131427865, new Object[]{Integer.valueOf(localAdded), Integer.valueOf(moduleResult.getlModifyNum()), Integer.valueOf(localDeleted)});
            int cloudAdded = moduleResult.getcAddNum();
            int cloudDeleted = moduleResult.getcDeleteNum();
            String cResult = getResources().getString(2131427866, new Object[]{Integer.valueOf(cloudAdded), Integer.valueOf(moduleResult.getcModifyNum()), Integer.valueOf(cloudDeleted)});
            syncCountContactView.setVisibility(View.VISIBLE);
            syncCountAddView.setVisibility(View.VISIBLE);
            syncCountContactView.setText(cResult);
            syncCountAddView.setText(lResult);
            return;
        }
        syncCountContactView.setVisibility(View.GONE);
        syncCountAddView.setVisibility(View.GONE);
    }

    /**
     * Starts the frame animations of both animation images on every focus change, gained or lost.
     * Their backgrounds must be AnimationDrawables, or the cast throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (rightAnimView != null) {
            ((AnimationDrawable) rightAnimView.getBackground()).start();
        }
        if (leftAnimView != null) {
            ((AnimationDrawable) leftAnimView.getBackground()).start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The id is that of the sync switch found in initViews.
        if (id == 2131755155) {
            // Turning the switch on with no stored sync time asks for a direction through the sync
            // dialog with the first-sync flag. With a stored time, it saves type -1 and the
            // switch, then starts the open-auto sync.
            if (isChecked) {
                AccountSyncHelper.setSyncEnabled(this, true);
                SyncEventReporter.reportEvent(getApplicationContext(), "open_auto_btn");
                handleSwitchButtonEvents();
                if (this.syncPrefs.getLong("sync_syncTime", 0) == 0) {
                    if (syncDialog != null) {
                        syncDialog.setUseDefault(false);
                    }
                    showSyncDialog(true, false, true);
                } else {
                    // Type -1 makes showSyncProgressState use the default status text with both
                    // bars in style 2.
                    this.lastSyncType = -1;
                    // commit() writes at once, so the next read of last_sync_type sees -1.
                    this.syncPrefs.edit().putInt("last_sync_type", this.lastSyncType).commit();
                    this.syncLogic.setSwitch("synccontactkey", true);
                    // Passing false selects the open-auto sync type, which is sent only when a
                    // network is available.
                    startAutoSync(false);
                    // With the switch on, the auto sync entry is disabled.
                    setAutoSyncEnabled(false);
                }
            } else {
                // Turning the switch off clears the stored switch before the debounced event and
                // the account sync flag, then makes the auto sync entry usable again.
                SyncEventReporter.reportEvent(getApplicationContext(), "closebtn");
                this.syncLogic.setSwitch("synccontactkey", false);
                handleSwitchButtonEvents();
                AccountSyncHelper.setSyncEnabled(this, false);
                setAutoSyncEnabled(true);
            }
            // Both directions broadcast the module change.
            sendModuleButtonChanged();
        } else if (id == com.huawei.android.ds.R.id.sync_setting_first_radio) {
            if (syncDialog != null) {
                syncDialog.setFirstChecked(isChecked);
            }
        } else if (id == com.huawei.android.ds.R.id.sync_setting_second_radio) {
            if (syncDialog != null) {
                syncDialog.setSecondChecked(isChecked);
            }
        } else if (id == com.huawei.android.ds.R.id.sync_setting_third_radio && syncDialog != null) {
            syncDialog.setThirdChecked(isChecked);
        }
    }

    /**
     * Enters the busy state. It closes the sync dialog and its network alert, shows the busy view,
     * styles both bars and animation images by the stored last sync type, starts both animations
     * and disables the controls.
     */
    final void showSyncProgressState() {
        if (syncDialog != null) {
            syncDialog.cancelNetworkAlert();
        }
        if (syncDialog != null && syncDialog.isDialogShowing()) {
            syncDialog.dismissDialogs();
        }
        idleView.setVisibility(View.GONE);
        busyView.setVisibility(View.VISIBLE);
        leftProgressBar.setComplete(false);
        rightProgressBar.setComplete(false);
        int syncType = syncPrefs.getInt("last_sync_type", 0);
        // Types 1 and 4 give the left bar style 1 and show the left image. Types 2 and 5 give the
        // right bar style 1 and show the right image. Any other type, including -1 and the default
        // 0, gives style 2 to both bars.
        if (syncType == 1 || syncType == 4) {
            setStatusText(getString(2131427877));
            rightProgressBar.setStyle(2);
            leftProgressBar.setStyle(1);
            leftAnimView.setVisibility(View.VISIBLE);
            rightAnimView.setVisibility(View.GONE);
        } else if (syncType == 2 || syncType == 5) {
            setStatusText(getString(2131427878));
            leftProgressBar.setStyle(2);
            rightProgressBar.setStyle(1);
            leftAnimView.setVisibility(View.GONE);
            rightAnimView.setVisibility(View.VISIBLE);
        } else {
            String text;
            if (syncType == -1) {
                text = getString(2131427895);
            } else {
                text = getString(2131427876);
            }
            setStatusText(text);
            rightProgressBar.setStyle(2);
            leftProgressBar.setStyle(2);
            leftAnimView.setVisibility(View.VISIBLE);
            rightAnimView.setVisibility(View.GONE);
        }
        leftProgressBar.setAnimating(true);
        rightProgressBar.setAnimating(true);
        setControlsEnabled(false);
    }

    /**
     * Switches the two row layouts and the switch on or off together and gives their texts and
     * icons the matching colors and images.
     */
    private void setControlsEnabled(boolean isEnabled) {
        localSyncLayout.setClickable(isEnabled);
        localSyncLayout.setEnabled(isEnabled);
        recoveryLayout.setClickable(isEnabled);
        recoveryLayout.setEnabled(isEnabled);
        syncSwitch.setClickable(isEnabled);
        syncSwitch.setEnabled(isEnabled);
        if (isEnabled) {
            localCountView.setTextColor(getResources().getColor(2131230903));
            cloudCountView.setTextColor(getResources().getColor(2131230903));
            switchLabel.setTextColor(getResources().getColor(2131230903));
            localIconView.setImageDrawable(getResources().getDrawable(2130837863));
            cloudIconView.setImageDrawable(getResources().getDrawable(2130837863));
            autoSyncLabel.setTextColor(getResources().getColor(2131230903));
            autoSyncHint.setTextColor(getResources().getColor(2131230902));
            autoSyncIcon.setImageDrawable(getResources().getDrawable(2130837863));
        } else {
            localCountView.setTextColor(getResources().getColor(2131230901));
            cloudCountView.setTextColor(getResources().getColor(2131230901));
            switchLabel.setTextColor(getResources().getColor(2131230901));
            localIconView.setImageDrawable(getResources().getDrawable(2130837864));
            cloudIconView.setImageDrawable(getResources().getDrawable(2130837864));
            autoSyncLabel.setTextColor(getResources().getColor(2131230901));
            autoSyncHint.setTextColor(getResources().getColor(2131230901));
            autoSyncIcon.setImageDrawable(getResources().getDrawable(2130837864));
        }
        // Called last, so its switch rule overrides the auto sync colors set above; the entry
        // stays grey while the switch is on.
        setAutoSyncEnabled(isEnabled);
    }

    /**
     * For example, with the switch stored as on, enabling takes the first branch and leaves the
     * entry disabled, and with isEnabled false the entry is always made grey and unclickable.
     */
    private void setAutoSyncEnabled(boolean isEnabled) {
        // While the switch is on, the auto sync entry stays greyed out and disabled.
        if (isEnabled && this.syncLogic.getSwitch("synccontactkey")) {
            autoSyncLabel.setTextColor(getResources().getColor(2131230901));
            autoSyncHint.setTextColor(getResources().getColor(2131230901));
            autoSyncIcon.setImageDrawable(getResources().getDrawable(2130837864));
            autoSyncLayout.setClickable(false);
            autoSyncLayout.setEnabled(false);
            return;
        }
        autoSyncLayout.setClickable(isEnabled);
        autoSyncLayout.setEnabled(isEnabled);
        if (isEnabled) {
            autoSyncLabel.setTextColor(getResources().getColor(2131230903));
            autoSyncHint.setTextColor(getResources().getColor(2131230902));
            autoSyncIcon.setImageDrawable(getResources().getDrawable(2130837863));
            return;
        }
        autoSyncLabel.setTextColor(getResources().getColor(2131230901));
        autoSyncHint.setTextColor(getResources().getColor(2131230901));
        autoSyncIcon.setImageDrawable(getResources().getDrawable(2130837864));
    }

    /**
     * Returns the screen to idle. It closes the waiting dialog, re-enables the controls, resyncs
     * the switch, marks the finished side complete, stops the animations, refreshes statistics and
     * local counts, and drops any confirmation dialog.
     */
    final void resetSyncView() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        setStatusText(getString(2131427895));
        idleView.setVisibility(View.VISIBLE);
        busyView.setVisibility(View.GONE);
        setControlsEnabled(true);
        // setChecked runs onCheckedChanged only when the stored value differs from the view's
        // current state.
        syncSwitch.setChecked(this.syncLogic.getSwitch("synccontactkey"));
        int lastSyncType = this.syncPrefs.getInt("last_sync_type", 0);
        // Types 1 and 4 complete the right bar and types 2 and 5 the left bar. Other types keep
        // the false completion set by showSyncProgressState.
        if (lastSyncType == 1 || lastSyncType == 4) {
            rightProgressBar.setComplete(true);
            leftProgressBar.setComplete(false);
        } else if (lastSyncType == 2 || lastSyncType == 5) {
            leftProgressBar.setComplete(true);
            rightProgressBar.setComplete(false);
        }
        // Style 3 is applied to both bars, and invalidate() redraws them at once.
        leftProgressBar.setStyle(3);
        leftProgressBar.invalidate();
        rightProgressBar.setStyle(3);
        rightProgressBar.invalidate();
        leftProgressBar.setAnimating(false);
        rightProgressBar.setAnimating(false);
        Future<?> result = Executors.newSingleThreadExecutor().submit(new StatisticThread(this, this.uiHandler, 0));
        if (result == null) {
            LogUtil.d("SyncContactActivity", "future fail");
        }
        queryLocalContactNum(0);
        if (confirmDialog != null) {
            confirmDialog.cancel();
            confirmDialog = null;
        }
    }

    /**
     * Counts records for the contact logic name on a new thread and reports through uiHandler. The
     * mode is 0 from onResume, resetSyncView and onConfigurationChanged, and 1 from the cloud data
     * alert.
     */
    private void queryLocalContactNum(int mode) {
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("SyncContactActivity", "queryLocalContactNum begin");
        }
        ArrayList<String> accounts = new ArrayList<>();
        accounts.add("contact_logicName");
        Future<?> result = Executors.newSingleThreadExecutor().submit(new SyncItemRecordThread(this, accounts, mode, this.uiHandler));
        if (result == null) {
            LogUtil.d("SyncContactActivity", "future fail");
        }
        if (LogUtil.isLoggable(Log.INFO)) {
            LogUtil.i("SyncContactActivity", "queryLocalContactNum end");
        }
    }

    /**
     * Debounces switch changes: each call schedules message 4098 for 1500 ms later and drops any
     * pending one, so toggles less than 1.5 s apart yield one message after the last toggle.
     */
    public final void handleSwitchButtonEvents() {
        LogUtil.d("SyncContactActivity", "SyncContactActivity handleSwicthButtonEvents( )");
        if (!switchEventPending) {
            uiHandler.sendEmptyMessageDelayed(4098, 1500);
            switchEventPending = true;
            return;
        }
        uiHandler.removeMessages(4098);
        uiHandler.sendEmptyMessageDelayed(4098, 1500);
    }

    /**
     * Chooses the sync type from the dialog's checks, and the first checked option wins. The first
     * option, no dialog or no check all give the intelligent type; the second gives local-to-cloud
     * and clears the stored cloud count; the third gives cloud-to-local.
     */
    final void startManualSync() {
        if (syncDialog == null || !syncDialog.isFirstChecked()) {
            if (syncDialog != null && syncDialog.isSecondChecked()) {
                setStatusText(getString(2131427877));
                syncType = SyncType.MAMUNAL_LOCALTOCLOUD_SYNC;
                syncPrefs.edit().remove("cloud_contactNum").commit();
            } else if (syncDialog != null && syncDialog.isThirdChecked()) {
                setStatusText(getString(2131427878));
                syncType = SyncType.MAMUNAL_CLOUDTOLOCAL_SYNC;
            } else {
                setStatusText(getString(2131427876));
                syncType = SyncType.MAMUNAL_INTELLIGENCE_SYNC;
            }
        } else {
            setStatusText(getString(2131427876));
            syncType = SyncType.MAMUNAL_INTELLIGENCE_SYNC;
        }
        startAutoSync(true);
    }

    /**
     * With useChosenType, the type from startManualSync is sent without a network check; otherwise
     * the open-auto type is sent only when a network is available. Nothing is sent while
     * backupService is null, and any exception returns the screen to idle.
     */
    private void startAutoSync(boolean useChosenType) {
        try {
            if (backupService != null) {
                if (useChosenType) {
                    backupService.doAutoSyncContact(messenger, syncType);
                } else if (SystemUtil.isNetworkAvailable(this)) {
                    backupService.doAutoSyncContact(messenger, SyncType.MAMUNAL_OPENAUTO_SYNC);
                }
            }
        } catch (RemoteException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncContactActivity", "error when use binder to start sync" + e.toString());
            }
            resetSyncView();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncContactActivity", "error when use binder to start sync" + e.toString());
            }
            resetSyncView();
        }
    }

    final void cancelRunningSync() {
        // Acts only when the stored return code is 4. It shows a non-cancelable waiting dialog and
        // flags the contact tasks to abort.
        if (getSyncRetCode() == 4) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage(getResources().getString(2131427887));
            waitingDialog.setCancelable(false);
            try {
                waitingDialog.show();
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("SyncContactActivity", "WINDOWS CRASH");
                }
            }
            // If flagging succeeds, the waiting dialog stays until resetSyncView dismisses it; if
            // flagging fails, it is closed at once.
            if (!cancelSyncTasks() && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        }
    }

    // Marks every running contact sync task as aborted.
    static boolean cancelSyncTasks() {
        try {
            // Any exception, including an absent MODULE_TYPES entry for synccontactkey that makes
            // intValue() throw, is logged and reported as false.
            int intValue = SyncConstants.MODULE_TYPES.get("synccontactkey").intValue();
            for (BaseTask task : TaskManager.getTasks()) {
                if (intValue == task.getModuleType()) {
                    task.setAbort(true);
                }
            }
            return true;
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncContactActivity", "error when use binder to start sync" + e.toString());
            }
            return false;
        }
    }

    final void refreshAccountLogin() {
        // Starts AccountCleaner authorization when the account is not consistent. For example, the
        // fourth inconsistent check does nothing, because the counter already stands at 3.
        if (!AccountCleaner.isAccountConsistent(this) && accountRetryCount < 3) {
            accountRetryCount = accountRetryCount + 1;
            if (LogUtil.isLoggable(Log.INFO)) {
                LogUtil.i("SyncContactActivity", "account is removed");
            }
            AccountCleaner.getInstance().authAccount(this, null);
        }
    }

    /**
     * Builds a new SyncCustomDialog on every call and stores the first two flags for rebuilding
     * after a configuration change. isFirstSync is used only for this first show and is false on
     * rebuild.
     */
    final void showSyncDialog(boolean preChoose, boolean setHint, boolean isFirstSync) {
        allowLocalSync = preChoose;
        allowCloudSync = setHint;
        syncDialog = new SyncCustomDialog(this, uiHandler, this, this, new SyncContactDialogEventListener(this), syncSwitch);
        syncDialog.showSyncDialog(preChoose, setHint, isFirstSync);
    }

    public final void onSyncProgress(int count, int countType) {
        // A count of -2 is handled apart. For countType 1, the cloud count line shows a fixed
        // string; the sync dialog refreshes its detail; unless code 4 is stored, the status view
        // shows a fixed string.
        if (count == -2) {
            if (countType == 1) {
                updateCloudCountText(false);
            }
            if (syncDialog != null) {
                syncDialog.setDetailText();
            }
            if (getSyncRetCode() != 4) {
                syncStatusView.setText(getResources().getString(2131427844));
                return;
            }
            return;
        }
        // Any other count of type 1 is stored and advances the count round. For example, 120 sets
        // lastProgress to 120 and shows "120" in the status view when the stored code is not 4.
        if (countType == 1) {
            lastProgress = count;
            onCloudProgressDone();
        }
        if (getSyncRetCode() != 4) {
            syncStatusView.setText(getResources().getString(2131427846, new Object[]{String.valueOf(count)}));
        }
    }

    /**
     * Only one dialog is shown at a time. Each new dialog starts a count round at pendingStep 0
     * with retryCount 0, then launches the statistics and local count queries in mode 1.
     */
    final void showCloudDataFailAlert() {
        if (cloudDataDialog == null || !cloudDataDialog.isShowing()) {
            pendingStep = 0;
            retryCount = 0;
            Future<?> result = Executors.newSingleThreadExecutor().submit(new StatisticThread(this, this.uiHandler, 1));
            if (result == null) {
                LogUtil.d("SyncContactActivity", "future fail");
            }
            queryLocalContactNum(1);
            View dv = LayoutInflater.from(this).inflate(com.huawei.android.ds.R.layout.sync_contact_count_dialog, null);
            int padLeft = 0;
            TextView typeText = (TextView) ViewUtil.findViewById(dv, 2131755214);
            // The type line depends on the isCloud preference, with false as the default.
            if (syncPrefs.getBoolean("isCloud", false)) {
                typeText.setText(getResources().getString(2131428097));
            } else {
                typeText.setText(getResources().getString(2131427900));
            }
            dialogCountView = (TextView) ViewUtil.findViewById(dv, 2131755210);
            dialogStatusView = (TextView) ViewUtil.findViewById(dv, 2131755213);
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // The side padding is 0 unless the platform API level is 8 or more, in which case it
            // is dialogPaddingPx on the left and right.
            if (apiLevel >= 8) {
                padLeft = dialogPaddingPx;
            }
            alertBuilder.setView(dv, padLeft, 0, padLeft, 0);
            alertBuilder.setTitle(getResources().getString(2131427744)).setPositiveButton(2131427901, new SyncContactContinueClickListener(this)).setNegativeButton(2131427862, new SyncContactDeleteDataClickListener(this));
            cloudDataDialog = alertBuilder.create();
            cloudDataDialog.setCanceledOnTouchOutside(false);
            try {
                cloudDataDialog.show();
                // The positive button starts disabled; it is enabled when the count round reaches
                // 2.
                dialogConfirmButton = cloudDataDialog.getButton(-1);
                if (dialogConfirmButton != null) {
                    dialogConfirmButton.setEnabled(false);
                }
            } catch (Exception e) {
                if (LogUtil.isLoggable(Log.ERROR)) {
                    LogUtil.e("SyncContactActivity", "getCloudDataFailAlert " + e.toString());
                }
            }
        }
    }

    /**
     * Acts only while the cloud data dialog is showing; disabling also replaces its status line
     * with a fixed string.
     */
    final void setConfirmEnabled(boolean enabled) {
        if (cloudDataDialog != null && cloudDataDialog.isShowing()) {
            if (enabled) {
                dialogConfirmButton.setEnabled(true);
                return;
            }
            dialogStatusView.setText(getResources().getString(2131427873));
            dialogConfirmButton.setEnabled(false);
        }
    }

    /**
     * With enable, shows lastProgress in the count line and enables the positive button; without
     * it, shows a fixed string in that line.
     */
    private void updateCloudCountText(boolean enable) {
        if (cloudDataDialog != null && cloudDataDialog.isShowing()) {
            if (enable) {
                dialogCountView.setText(getResources().getString(2131427846, new Object[]{String.valueOf(lastProgress)}));
                dialogConfirmButton.setEnabled(true);
                return;
            }
            dialogCountView.setText(getResources().getString(2131427873));
        }
    }

    /**
     * Passes pendingCount to the sync dialog and the cloud data dialog, then takes this round's
     * single local step. For example, if the round is at 0, the local result moves it to 1, and
     * the cloud result then reaches 2.
     */
    final void onLocalProgressDone() {
        if (syncDialog != null) {
            syncDialog.setPhotoCount(pendingCount);
        }
        if (cloudDataDialog != null && cloudDataDialog.isShowing()) {
            dialogStatusView.setText(getResources().getString(2131427845, new Object[]{String.valueOf(pendingCount)}));
        }
        // Both counts (local and cloud) must arrive before the buttons are enabled.
        if (pendingStep >= 0 && pendingStep < 2 && retryCount <= 0) {
            retryCount++;
            pendingStep++;
            if (pendingStep == 2) {
                if (syncDialog != null) {
                    syncDialog.updateButtonsEnabled(true);
                }
                setConfirmEnabled(true);
            }
        }
    }

    /**
     * Passes lastProgress to both dialogs and advances the count round. On reaching 2, it enables
     * the sync dialog buttons and, through updateCloudCountText, the positive button.
     */
    private void onCloudProgressDone() {
        if (syncDialog != null) {
            syncDialog.setContactCount(lastProgress);
        }
        if (cloudDataDialog != null && cloudDataDialog.isShowing()) {
            dialogCountView.setText(getResources().getString(2131427846, new Object[]{String.valueOf(lastProgress)}));
        }
        if (pendingStep >= 0 && pendingStep < 2) {
            pendingStep++;
            if (pendingStep == 2) {
                if (syncDialog != null) {
                    syncDialog.updateButtonsEnabled(true);
                }
                updateCloudCountText(true);
            }
        }
    }

    /**
     * Used only with the standard pad layout: colors the inner header and makes the outer layout
     * transparent (color 0).
     */
    private void setHeaderBackgrounds() {
        RelativeLayout rl = (RelativeLayout) ViewUtil.findViewById(this, 2131755182);
        RelativeLayout rl_out = (RelativeLayout) ViewUtil.findViewById(this, 2131755754);
        rl.setBackgroundColor(getResources().getColor(2131230905));
        rl_out.setBackgroundColor(0);
    }

    // The status line of the sync view (not yet found while initViews first runs).
    private void setStatusText(String text) {
        if (statusText != null) {
            statusText.setText(text);
        }
    }

    // Brings the switch and the auto sync entry in line with the stored module state.
    static void refreshSyncSwitch(SyncContactActivity activity) {
        activity.syncSwitch.setChecked(activity.syncLogic.getSwitch("synccontactkey"));
        activity.setAutoSyncEnabled(!activity.syncLogic.getSwitch("synccontactkey"));
    }

    // The user answered the cloud data dialog; it is not shown again on the next resume.
    static void updateAfterDelete(SyncContactActivity activity, boolean needAlert) {
        // commit() writes at once, so the next onResume reads the new isNeedAlert value.
        activity.syncPrefs.edit().putBoolean("isNeedAlert", needAlert).commit();
    }

    /**
     * Notifies receivers of the local broadcast manager that the synccontactkey module button
     * changed, naming the module in the moduleName extra.
     */
    final void sendModuleButtonChanged() {
        Intent intent = new Intent("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED");
        intent.putExtra("moduleName", "synccontactkey");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Stored return code of the last contact sync, -1 when none is stored. A value of 4 is treated
     * throughout as a sync in progress.
     */
    final int getSyncRetCode() {
        return syncPrefs.getInt("synccontactkeysync_retcode", -1);
    }

    /**
     * Stores the current account name and user id, then asks CloudAccountManager to check the
     * account password with login channel 1000005. SyncContactCloudRequestHandler receives the
     * answer.
     */
    final void checkAccountPassword() {
        accountName = AccountUtil.getInstance(this).getAccountName();
        accountUserId = AccountUtil.getInstance(this).getUserId();
        Bundle bundle = new Bundle();
        bundle.putInt("loginChannel", 1000005);
        CloudAccountManager.checkHwIDPassword(this, AccountUtil.getInstance(this).getAccountName(), true, new SyncContactCloudRequestHandler(this), bundle);
    }

    /**
     * Closes the loading dialog and shows a long toast for either success or failure.
     */
    final void onClearCloudDataResult(boolean success) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (success) {
            Toast.makeText(this, getString(2131428155), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(2131428156), Toast.LENGTH_LONG).show();
        }
    }

    final void startClearCloudData() {
        // Clears cloud contact data on a new thread, which reports through uiHandler.
        Future<?> result = Executors.newSingleThreadExecutor().submit(new ClearContactThread(this, this.uiHandler));
        if (result == null) {
            LogUtil.d("SyncContactActivity", "future fail");
        }
    }

    /**
     * Closes the loading dialog and, while resumed, tries a re-login within the three-attempt
     * limit.
     */
    final void onAccountCheckFailed() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (isResumed) {
            refreshAccountLogin();
        }
    }

    /**
     * Disables the positive button of the cloud data dialog with a fixed status text and refreshes
     * the sync dialog detail. Unless a sync is running, it writes the same text into the status
     * line.
     */
    final void onCloudNumQueryFailed() {
        setConfirmEnabled(false);
        if (syncDialog != null) {
            syncDialog.setDetailText();
        }
        if (getSyncRetCode() != 4) {
            statusText.setText(getResources().getString(2131427873));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout with the same device and style choice as onCreate.
        if (!SystemUtil.isPadDevice() || SystemUtil.isImmersiveStyle()) {
            setContentView(com.huawei.android.ds.R.layout.sync_contact_activity_not_emui30);
            RelativeLayout rl = (RelativeLayout) ViewUtil.findViewById(this, 2131755754);
            if (SystemUtil.isImmersiveStyle()) {
                rl.setBackground(new ColorDrawable(ImmersionStyle.getPrimaryColor(this)));
            } else {
                rl.setBackgroundColor(getResources().getColor(2131230868));
            }
        } else {
            setContentView(com.huawei.android.ds.R.layout.sync_contact_activity);
            setHeaderBackgrounds();
        }
        // initViews rebinds every view field to the new layout and reattaches the listeners, which
        // is why the state is restored only after it.
        initViews();
        int retCode = getSyncRetCode();
        // The restored state follows the stored code: 4 gives the busy state, and any other value
        // the idle state, which also refreshes counts and statistics.
        showLastSyncTime(retCode);
        if (retCode != 4) {
            resetSyncView();
        } else {
            // The busy state also restarts both frame animations and the local count and
            // statistics queries.
            showSyncProgressState();
            ((AnimationDrawable) rightAnimView.getBackground()).start();
            ((AnimationDrawable) leftAnimView.getBackground()).start();
            queryLocalContactNum(0);
            queryStatistics();
        }
        // A sync dialog that was showing is rebuilt with its saved flags and checks, with
        // isFirstSync false. Then the counts are replayed: the cloud result is replayed on every
        // rebuild, and the local one only when pendingCount is not -1.
        if (syncDialog != null && syncDialog.isDialogShowing()) {
            syncDialog.dismissDialogs();
            syncDialog.setCheckBox(this.syncSwitch);
            syncDialog.showSyncDialog(allowLocalSync, allowCloudSync, false);
            syncDialog.restoreChecks();
            onCloudProgressDone();
            if (pendingCount != -1) {
                onLocalProgressDone();
            }
        }
    }

    /**
     * Statistics query in mode 0, reported through uiHandler; the cloud data alert uses mode 1.
     */
    final void queryStatistics() {
        Future<?> result = Executors.newSingleThreadExecutor().submit(new StatisticThread(this, this.uiHandler, 0));
        if (result == null) {
            LogUtil.d("SyncContactActivity", "future fail");
        }
    }

    /**
     * Asks the service for the continue-after-delete sync type. Nothing is sent while
     * backupService is null, and any exception returns the screen to idle.
     */
    final void continueDeleteSync() {
        try {
            if (backupService != null) {
                backupService.doAutoSyncContact(messenger, SyncType.DELETE_CONTINUESYNC_SYNC);
            }
        } catch (RemoteException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncContactActivity", "error when use binder to start sync" + e.toString());
            }
            resetSyncView();
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e("SyncContactActivity", "error when use binder to start sync" + e.toString());
            }
            resetSyncView();
        }
    }
}
