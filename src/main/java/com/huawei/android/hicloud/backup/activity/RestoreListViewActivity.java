/*
 * Lets the user pick a cloud backup to restore, working through replies that a bound remote backup
 * service posts to handleMessage. Message 1054 starts a device-list query, and the reply arrives
 * as message 90. If this device is the only one with a backup, a backup-info query follows; its
 * reply arrives as message 33 and fills a selectable module list. Otherwise a device list is
 * shown, and startRestoreActivity opens RestoreActivity for the chosen device. Each reply is
 * accepted only when its arg2 equals the request id stored when the query was sent. Either child
 * activity returning RESULT_OK closes this screen with that same result.
 */
package com.huawei.android.hicloud.backup.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.BackupLogicUtils;
import com.huawei.android.hicloud.backup.model.DeviceBackupInfo;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.uiadapter.BkReCommDataListViewAdapter;
import com.huawei.android.hicloud.backup.uiadapter.DeviceListAdapter;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RestoreListViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent's "startupGuide" extra and passed on to both child
     * activities; while it is true, onKeyDown swallows every key except code 4.
     */
    private boolean startupGuide = false;

    private RelativeLayout noDeviceLayout = null;

    private ListView deviceListView = null;

    private DeviceListAdapter deviceAdapter = null;

    /**
     * Rebuilt by parseDeviceList: this device's entry, when present, comes first, followed by the
     * other devices ordered by BackupTimeDescComparator.
     */
    private List<DeviceBackupInfo> deviceList = new ArrayList();

    /**
     * Request id returned by queryDeviceList, or -1 when no service is bound. Until a query has
     * run, only a message 90 whose arg2 is Integer.MAX_VALUE would match it.
     */
    private int deviceQueryResult = Integer.MAX_VALUE;

    private View deviceListContainer = null;

    private View restoreContainer = null;

    /**
     * Set by parseDeviceList when a returned IMEI equals this device's IMEI; nothing in this class
     * sets it back to false.
     */
    private boolean hasCurrentDevice = false;

    private ListView moduleListView = null;

    private BkReCommDataListViewAdapter moduleAdapter = null;

    /**
     * Filled by buildModuleList and not cleared in this class; logout() passes on its selected
     * entries.
     */
    private List<ModuleInfo> moduleList = new ArrayList();

    private View loadingView = null;

    /**
     * Request id from queryBackupInfo; a message 33 is accepted only when its arg2 equals this
     * value.
     */
    private int backupInfoResult = Integer.MAX_VALUE;

    /**
     * Set to this device's IMEI only on the single-current-device path, then sent to
     * ShowBackupingActivity as the "restoreimei" extra.
     */
    private String restoreImei = null;

    private View otherDeviceView = null;

    /**
     * onActivityResult treats this code and backupRequestCode the same way.
     */
    private int restoreRequestCode = 0;

    private int backupRequestCode = 2;

    private RelativeLayout restoreButton = null;

    private LayoutInflater inflater = null;

    private TextView titleView = null;

    private TextView selectedSizeView = null;

    /**
     * Attached to the progress dialog, which cannot be cancelled, so key presses on it reach this
     * listener.
     */
    private DialogInterface.OnKeyListener keyListener = new RestoreListViewKeyListener(this);

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Until the application reports it is initialized, orientation is locked to portrait
        // (value 1).
        if (!HicloudApplication.getInstance().isInitialized()) {
            setRequestedOrientation(1);
        }
        // Must stay paired with the removeActivity call in onDestroy, or the shared stack keeps a
        // reference to a destroyed activity.
        ActivityStack.getInstance().addActivity(this);
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("RtListViewActivity", "oncreate");
        }
        setContentView(R.layout.restore_listview_activity);

        this.deviceListContainer = findViewById(2131296366);
        this.restoreContainer = findViewById(2131296367);
        this.noDeviceLayout = ((RelativeLayout) findViewById(2131296368));

        setupActionBar(getResources().getString(2131100067), true, this);

        this.startupGuide = getIntent().getBooleanExtra("startupGuide", false);
        this.inflater = ((LayoutInflater) getSystemService("layout_inflater"));

        // Uses the action bar title as the window's accessibility description; the device-list
        // path sets it again once the list is shown.
        getWindow().getDecorView().setContentDescription(getActionBar().getTitle());
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the progress-dialog id builds a dialog; any other id returns null. Each success and
     * failure path calls removeDialog, so the next showDialog builds a fresh instance.
     */
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        if (id == 2131296258) {
            dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage(getString(2131099922));
            dialog.setOnKeyListener(this.keyListener);
        }
        return dialog;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During the startup guide, any key other than code 4 is reported as consumed and never
        // reaches default handling.
        if ((this.startupGuide) && (keyCode != 4)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) from either child is forwarded to this activity's caller before
        // finishing; any other result leaves this screen open.
        if ((requestCode == this.restoreRequestCode) || (requestCode == this.backupRequestCode)) {
            switch (resultCode) {
                case -1:
                    setResult(resultCode, data);
                    finish();
            }

        }
    }

    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Handles two views: the restore button, which runs the connectivity checks before restoring,
     * and the action bar's start icon (android.R.id.icon1), which just finishes.
     */
    public void onClick(View sorce) {
        int state;
        switch (sorce.getId()) {
            case 2131296343:
                // The restore state is read before the connectivity checks but is only consulted
                // on the Wi-Fi path.
                state = BackupLogicUtils.getRestoreState(getApplicationContext());
                if (!AppInfoUtil.isNetworkConnected(this)) {
                    showNetworkAlert(this);
                    return;
                }
                // A connection that is not Wi-Fi gets a confirmation dialog, and the retry and
                // cancel listener classes handle the user's choice.
                if (!AppInfoUtil.isWifiConnected(this)) {
                    AlertDialog.Builder b = new AlertDialog.Builder(this);
                    b.setMessage(2131100031);
                    b.setTitle(2131099906);
                    b.setCancelable(false);
                    b.setPositiveButton(2131099899, new RestoreListViewRetryListener(this));

                    b.setNegativeButton(2131099924, new RestoreListViewDialogCancelListener(this));

                    AlertDialog dialog = b.create();
                    // show() can throw when the activity's window token is no longer valid; the
                    // failure is logged and the click is dropped.
                    try {
                        dialog.show();
                    } catch (Exception localException1) {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                            HiSyncLog.error("RtListViewActivity", "Unable to add window -- token is not valid");
                    }
                } else {
                    // Restore states 1 and 2 each block the restore with their own error message;
                    // any other value goes ahead.
                    if (state == 1) {
                        showErrorDialog(2131100075);
                        return;
                    }
                    if (state == 2) {
                        showErrorDialog(2131100076);

                        return;
                    }
                    BackupReportUtil.reportKeyValue(getApplicationContext(), "CLICKRESTORE", "1");

                    startBackupActivity(sorce.getId());
                }
                break;
            case android.R.id.icon1:
                finish();
        }
    }

    /**
     * Acts only for the restore button id and starts ShowBackupingActivity in restore mode
     * (isBackupOpr false) with the selected modules. deviceList must not be empty: the restore
     * button gets its click listener only on the path where deviceList has exactly one entry.
     */
    final void startBackupActivity(int restoreID)

    {
        if (restoreID == 2131296343) {
            Intent intent = new Intent();
            intent.setClass(this, ShowBackupingActivity.class);
            intent.putExtra("isBackupOpr", false);
            intent.putExtra("requesttype", "NONE");
            intent.putExtra("startupGuide", this.startupGuide);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("backupItem", logout());
            long datatime = ((DeviceBackupInfo) this.deviceList.get(0)).getBackupTime();
            // A backup time of 0 is replaced with the current time; handleMessage and
            // startRestoreActivity make the same substitution.
            if (datatime == 0L) {
                datatime = System.currentTimeMillis();
            }
            bundle.putLong("datatime", datatime);
            bundle.putString("restoreimei", this.restoreImei);
            intent.putExtras(bundle);
            startActivityForResult(intent, this.backupRequestCode);
        }
    }

    /**
     * Clears the shared list in BackupUtils, then adds the name of each selected module to it.
     * Returns those same modules in moduleList order, so modules A (selected), B and C (selected)
     * give [A, C] and the names "A", "C".
     */
    private ArrayList<ModuleInfo> logout() {
        BackupUtils.getBackupingList().clear();
        ArrayList applis = new ArrayList();
        for (ModuleInfo apinfo : this.moduleList) {
            if (apinfo.isSelected()) {
                applis.add(apinfo);
                BackupUtils.getBackupingList().add(apinfo.getName());
            }
        }
        return applis;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("RtListViewActivity", "Receive message: " + BackupUtils.dumpRemoteMessage(msg));
        }
        switch (msg.what) {
            case 90:
                // A reply carrying a different request id is treated as a failure and shows the
                // failure alert; it is not ignored.
                if (msg.arg2 != this.deviceQueryResult) {
                    onLoadFailed();

                    return true;
                }
                // arg1 0 marks success from the service, and parseDeviceList returns false only
                // for a null bundle.
                if ((msg.arg1 == 0) && (parseDeviceList(msg.getData()))) {
                    if (this.deviceList.isEmpty()) {
                        removeDialog(2131296258);
                        this.noDeviceLayout.setVisibility(0);

                        break;
                    }
                    // When this device is the only entry, the device list is skipped and the
                    // module choice for its own backup opens at once; it sits at index 0 because
                    // parseDeviceList puts the current device first.
                    if ((this.hasCurrentDevice) && (this.deviceList.size() == 1)) {
                        this.noDeviceLayout.setVisibility(8);
                        this.restoreContainer.setVisibility(0);
                        this.restoreImei = BackupUtils.getDeviceIMEI(this);
                        long datatime = ((DeviceBackupInfo) this.deviceList.get(0)).getBackupTime();
                        if (datatime == 0L) {
                            datatime = System.currentTimeMillis();
                        }
                        RelativeLayout customView;
                        ActionBar actionBar;
                        LayoutInflater mInflater = LayoutInflater.from(this);
                        // Both branches build a custom title holding a heading and a count of "0",
                        // which updateSelectedSize later replaces with the number of selected
                        // modules. The plain ActionBar branch stretches the custom view to
                        // MATCH_PARENT (-1) in both directions.
                        if (AppInfoUtil.isActionBarExAvailable()) {
                            actionBar = getActionBar();
                            customView = (RelativeLayout) mInflater.inflate(R.layout.actionbar_custom_title, null, false);

                            this.titleView = ((TextView) customView.findViewById(R.id.actionbar_title));
                            this.selectedSizeView = ((TextView) customView.findViewById(R.id.actionbar_secondary_title));
                            this.titleView.setText(getResources().getString(2131100024));

                            this.selectedSizeView.setText("0");
                            ActionBarEx.setStartIcon(actionBar, true, null, this);
                            ActionBarEx.setCustomTitle(actionBar, customView);
                        } else {
                            actionBar = getActionBar();
                            if (actionBar != null) {
                                customView = (RelativeLayout) mInflater.inflate(R.layout.actionbar_custom_title_new, null, false);

                                this.titleView = ((TextView) customView.findViewById(R.id.actionbar_title));
                                this.selectedSizeView = ((TextView) customView.findViewById(R.id.actionbar_secondary_title));
                                this.titleView.setText(getResources().getString(2131100024));
                                this.selectedSizeView.setText("0");
                                actionBar.setCustomView(customView);
                                actionBar.setDisplayHomeAsUpEnabled(true);
                                actionBar.setDisplayShowCustomEnabled(true);
                                actionBar.setCustomView(customView, new ActionBar.LayoutParams(-1, -1));
                            }
                        }
                        this.loadingView = findViewById(2131296346);
                        this.restoreButton = ((RelativeLayout) findViewById(2131296343));
                        this.restoreButton.setOnClickListener(this);
                        // The button stays disabled until a message 33 reply yields at least one
                        // usable module.
                        this.restoreButton.setEnabled(false);
                        this.restoreButton.setClickable(false);
                        this.moduleListView = ((ListView) findViewById(2131296348));

                        // If the query cannot be sent, this fails at once; otherwise the progress
                        // dialog stays up until the message 33 reply is handled.
                        if (!queryBackupInfo(this.restoreImei, datatime))
                            onBackupInfoFailed();
                    } else {
                        // Reached when there are several devices or the list lacks this device;
                        // here the progress dialog is removed at once, since no second query
                        // follows.
                        removeDialog(2131296258);
                        this.noDeviceLayout.setVisibility(8);
                        this.deviceListContainer.setVisibility(0);
                        // The other-device header appears only when this device has no entry in
                        // the list.
                        if ((this.deviceList.size() > 0) && (!this.hasCurrentDevice)) {
                            this.otherDeviceView = findViewById(2131296363);
                            this.otherDeviceView.setVisibility(0);
                        }
                        this.deviceListView = ((ListView) findViewById(2131296365));
                        this.deviceAdapter = new DeviceListAdapter(this, this.deviceList);
                        this.deviceListView.setAdapter(this.deviceAdapter);
                        // Heights are measured after the adapter is attached, because
                        // adjustDeviceListHeight reads rows through the list's adapter.
                        adjustDeviceListHeight();
                        this.deviceAdapter.notifyDataSetChanged();
                        getWindow().getDecorView().setContentDescription(getActionBar().getTitle());
                    }
                } else {
                    onLoadFailed();
                }

                break;
            case 33:
                // loadingView is assigned on the single-device path of message 90, before
                // queryBackupInfo sends the request this reply answers.
                this.loadingView.setVisibility(0);
                if (msg.arg2 != this.backupInfoResult) {
                    onBackupInfoFailed();
                } else if (msg.arg1 == 0) {
                    Bundle bundle = msg.getData();
                    boolean ret = false;
                    removeDialog(2131296258);
                    if (bundle == null) {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                            HiSyncLog.error("RtListViewActivity", "bundle is null.");
                    } else {
                        int activeModuleNumber = 0;
                        String[] names = bundle.getStringArray("modules");
                        int[] recordNumbers = bundle.getIntArray("recordCount");
                        long[] sizes = bundle.getLongArray("sizeCount");
                        boolean[] isSelected = bundle.getBooleanArray("selected");

                        // All four arrays must be present; buildModuleList indexes each of them by
                        // the position in names, so the other three must be at least as long.
                        if ((names != null) && (recordNumbers != null) && (sizes != null) && (isSelected != null))
                            activeModuleNumber = buildModuleList(names, recordNumbers, sizes, isSelected);
                        else {
                            activeModuleNumber = 0;
                        }
                        // Zero usable modules counts as a failure: the button stays disabled and
                        // the failure alert appears.
                        if (activeModuleNumber != 0) {
                            ret = true;
                            this.restoreButton.setEnabled(true);
                            this.restoreButton.setClickable(true);
                            setupModuleList();

                            updateSelectedSize();
                            this.moduleAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!ret)
                        onBackupInfoFailed();
                } else {
                    onBackupInfoFailed();
                }
                break;
            case 1054:
                // With no network only the alert is shown. Otherwise the progress dialog is
                // attempted, and the query is sent even if showDialog throws.
                if (!AppInfoUtil.isNetworkConnected(this)) {
                    showNetworkAlert(this);
                    break;
                }
                try {
                    showDialog(2131296258);
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.WARN))
                        HiSyncLog.warn("RtListViewActivity", "dialog excepiton :" + e.toString());
                }
                if (!queryDeviceList()) {
                    onLoadFailed();
                }

                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    /**
     * Failure handling for the device-list stage: hides the no-device layout so it does not sit
     * under the alert, and drops the progress dialog.
     */
    private void onLoadFailed() {
        this.noDeviceLayout.setVisibility(8);
        removeDialog(2131296258);

        showCloudDataFailAlert(this);
    }

    /**
     * Failure handling for the module stage. It also hides loadingView, so it relies on
     * loadingView having been assigned on the single-device path.
     */
    private void onBackupInfoFailed() {
        this.loadingView.setVisibility(8);
        removeDialog(2131296258);

        showCloudDataFailAlert(this);
    }

    /**
     * Stores the request id from the inherited remoteService, using the inherited messenger as the
     * reply target. Returns true only when the id is 0 or above; a missing service yields -1 and
     * so false.
     */
    private boolean queryDeviceList() {
        boolean isOnline = false;
        try {
            if (remoteService != null)
                this.deviceQueryResult = remoteService.queryDeviceList(messenger, false);
            else
                this.deviceQueryResult = -1;
        } catch (Exception he) {
            if (HiSyncLog.isLoggable(Log.ERROR))
                HiSyncLog.errorWithThrowable("RtListViewActivity", "requestDeviceList fail.", he);
            onLoadFailed();
        }

        if (HiSyncLog.isLoggable(Log.INFO))
            HiSyncLog.info("RtListViewActivity", "mBackupService.queryDeviceList return " + this.deviceQueryResult);
        if (this.deviceQueryResult >= 0)
            isOnline = true;
        return isOnline;
    }

    /**
     * Reads three parallel arrays by index plus one long per device, stored under that device's
     * IMEI; Bundle.getLong gives 0 when the key is absent. The current device is moved to the
     * front wherever it appears in the arrays. The rest, plus an optional placeholder, are sorted
     * and appended, and the first entry is marked checked.
     */
    private boolean parseDeviceList(Bundle bundle) {
        if (bundle == null) {
            if (HiSyncLog.isLoggable(Log.INFO))
                HiSyncLog.info("RtListViewActivity", "onDeviceCompleted fail, bundle is null");
            return false;
        }
        String[] imeis = bundle.getStringArray("imeis");
        String[] terminalTypes = bundle.getStringArray("terminalType");
        String[] aliasNames = bundle.getStringArray("aliasName");

        // Clearing first keeps repeated replies from piling up entries; hasCurrentDevice is not
        // reset here.
        this.deviceList.clear();

        List otherList = new ArrayList();
        // When any array is missing, no real devices are added, but the placeholder below can
        // still be.
        if ((imeis != null) && (terminalTypes != null) && (aliasNames != null)) {
            for (int i = 0; i < imeis.length; i++) {
                DeviceBackupInfo device = new DeviceBackupInfo(terminalTypes[i]);
                device.setAlias(aliasNames[i]);
                device.setDeviceIMEI(imeis[i]);
                device.setBackupTime(bundle.getLong(imeis[i]));
                String imei = BackupUtils.getDeviceIMEI(this);
                if ((imei != null) && (imei.equals(device.getDeviceIMEI()))) {
                    this.hasCurrentDevice = true;
                    this.deviceList.add(0, device);
                } else {
                    otherList.add(device);
                }
            }
        }

        // The "otherdevice" placeholder has backup time 0. startRestoreActivity swaps its name for
        // a resource string and shows a fixed subtitle instead of a date.
        if (bundle.getBoolean("ishashistorydata")) {
            DeviceBackupInfo bkInfo = new DeviceBackupInfo("otherdevice");
            bkInfo.setBackupTime(0L);

            bkInfo.setAlias("otherdevice");

            bkInfo.setDeviceIMEI("00000000");

            otherList.add(bkInfo);
        }

        Collections.sort(otherList, new BackupTimeDescComparator());
        for (int i = 0; i < otherList.size(); i++) {
            this.deviceList.add((DeviceBackupInfo) otherList.get(i));
        }

        // The checked entry is the current device whenever one matched, since it was inserted at
        // index 0.
        if (this.deviceList.size() > 0) {
            ((DeviceBackupInfo) this.deviceList.get(0)).setChecked(true);
        }
        return true;
    }

    /**
     * Shows the adapter's selected count in the secondary title and enables the restore button
     * exactly when that count is above zero. It needs moduleAdapter, so it may run only after
     * setupModuleList.
     */
    final void updateSelectedSize() {
        int selected = this.moduleAdapter.getSelectedCount();
        this.selectedSizeView.setText(String.valueOf(selected));
        if (selected <= 0) {
            this.restoreButton.setEnabled(false);
            this.restoreButton.setClickable(false);
        } else {
            this.restoreButton.setEnabled(true);
            this.restoreButton.setClickable(true);
        }
    }

    /**
     * Builds the adapter over moduleList, fixes the list height so the whole list shows without
     * scrolling, then installs the selection listener.
     */
    private void setupModuleList() {
        this.moduleAdapter = new BkReCommDataListViewAdapter(this, this.moduleList);

        this.moduleListView.setAdapter(this.moduleAdapter);

        // Size the list so that all items are shown without scrolling.
        ListAdapter dataListAdapter = this.moduleListView.getAdapter();
        int listViewHeight = 0;
        int plus = 0;
        for (int i = 0; i < this.moduleListView.getCount(); i++) {
            View listItem = dataListAdapter.getView(i, null, this.moduleListView);
            // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(plus, plus);
            listViewHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = this.moduleListView.getLayoutParams();
        // n rows have n-1 dividers; for example, 3 rows of 72 px with 2 px dividers give 216 + 4 =
        // 220. handleMessage calls this only when at least one module exists, so the count is
        // never zero.
        int dividerHeight = (dataListAdapter.getCount() - 1) * this.moduleListView.getDividerHeight();
        params.height = (listViewHeight + dividerHeight);
        this.moduleListView.setLayoutParams(params);
        this.moduleAdapter.setSelectionListener(new RestoreListViewSelectionListener(this));
    }

    /**
     * Returns true when the service's request id is 0 or above; the reply arrives later as message
     * 33.
     */
    private boolean queryBackupInfo(String imei, long date) {
        try {
            this.backupInfoResult = remoteService.queryBackupInfo(messenger, imei, date);
        } catch (Exception he) {
            if (HiSyncLog.isLoggable(Log.ERROR))
                HiSyncLog.errorWithThrowable("RtListViewActivity", "initSystemData failed", he);
            onBackupInfoFailed();
        }

        if (HiSyncLog.isLoggable(Log.INFO))
            HiSyncLog.info("RtListViewActivity", "mBackupService.queryBackupInfo return " + this.backupInfoResult);
        return this.backupInfoResult >= 0;
    }

    /**
     * Keeps entry i only when its record count is -1 or more, its size is not negative and the two
     * are not both zero. The name must also be a communication module, "notepad" or a media
     * module. Example: records [-1, 0, 5] with sizes [10, 0, -1] keep only the first entry (if its
     * category fits), since the second is all zero and the third has a negative size. Returns the
     * number added.
     */
    private int buildModuleList(String[] names, int[] recordNumbers, long[] sizes, boolean[] isSelected) {
        int nModule = 0;
        for (int i = 0; i < names.length; i++) {
            if (((recordNumbers[i] == -1) || (recordNumbers[i] >= 0)) && (sizes[i] >= 0L))
                if ((recordNumbers[i] != 0) || (sizes[i] != 0L)) {
                    ModuleInfo module = new ModuleInfo(names[i], recordNumbers[i]);

                    module.setSpace(sizes[i]);
                    module.setSelected(isSelected[i]);

                    if ((BackupUtils.isCommunicateModule(names[i])) || ("notepad".equals(names[i])) || (BackupUtils.isMediaModule(names[i]))) {
                        this.moduleList.add(module);
                        nModule++;
                    }
                }
        }
        return nModule;
    }

    /**
     * Uses the same full-height measuring as setupModuleList, so the device list shows every row
     * inside its container; it must run after setAdapter.
     */
    private void adjustDeviceListHeight() {
        // Size the list so that all items are shown without scrolling.
        ListAdapter dataListAdapter = this.deviceListView.getAdapter();
        int listViewHeight = 0;
        int plus = 0;
        for (int i = 0; i < this.deviceListView.getCount(); i++) {
            View listItem = dataListAdapter.getView(i, null, this.deviceListView);
            listItem.measure(plus, plus);
            listViewHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = this.deviceListView.getLayoutParams();
        int dividerHeight = (dataListAdapter.getCount() - 1) * this.deviceListView.getDividerHeight();
        params.height = (listViewHeight + dividerHeight);
        this.deviceListView.setLayoutParams(params);
    }

    /**
     * The network check comes before the null check, so a null device with no network still shows
     * the alert. deviceImei must not be null, because equals is called on it; the placeholder
     * carries a fixed IMEI.
     */
    public final void startRestoreActivity(DeviceBackupInfo deviceBkInfo) {
        if (!AppInfoUtil.isNetworkConnected(this)) {
            showNetworkAlert(this);
            return;
        }
        if (deviceBkInfo == null) {
            return;
        }
        String deviceImei = deviceBkInfo.getDeviceIMEI();
        String deviceModel = deviceBkInfo.getDisplayName();
        if ("otherdevice".equals(deviceModel)) {
            deviceModel = getResources().getString(2131099932);
        }
        String actionbarTitle = null;
        String datetimeStringCurrentDevice = null;
        if (deviceImei.equals(BackupUtils.getDeviceIMEI(this))) {
            // For this device, the title is a formatted resource string wrapping the model name;
            // for any other device, it is the bare name.
            actionbarTitle = getResources().getString(2131099925, new Object[]{deviceModel});
        } else {
            actionbarTitle = deviceModel;
        }
        long backupTime = deviceBkInfo.getBackupTime();
        // A backup time of 0 gets a fixed subtitle string, and only then is replaced with the
        // current time for the "restore_date" extra.
        if (backupTime == 0L)
            datetimeStringCurrentDevice = getResources().getString(2131099931);
        else {
            datetimeStringCurrentDevice = BackupUtils.formatDbankDateToString(backupTime);
        }

        if (backupTime == 0L)
            backupTime = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.putExtra("actionbar_title", actionbarTitle);
        intent.putExtra("actionbar_subtitle", datetimeStringCurrentDevice);
        intent.putExtra("restore_device", deviceImei);
        intent.putExtra("restore_date", backupTime);
        intent.putExtra("startupGuide", this.startupGuide);
        intent.setClass(this, RestoreActivity.class);
        startActivityForResult(intent, this.restoreRequestCode);
    }
}
