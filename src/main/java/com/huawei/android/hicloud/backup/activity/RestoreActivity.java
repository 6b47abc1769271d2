/*
 * Shows which modules of a cloud backup, picked by device ("restore_device") and time
 * ("restore_date"), can be restored, and lets the user choose them. Message 1054 shows a query
 * dialog and calls queryBackupInfo in logout(), keeping the returned id in queryResult. Message 33
 * delivers the answer and is used only when its arg2 equals that id. loadModules filters the
 * answer into moduleInfos, fills and resizes the list, and updateSelectedCount enables the restore
 * row only while something is selected. A tap on that row checks the network type and backup
 * state, then startBackupingActivity passes the chosen modules to ShowBackupingActivity; a
 * RESULT_OK from it is forwarded and this screen closes.
 */
package com.huawei.android.hicloud.backup.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.app.ActionBarEx;
import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.logic.SharedPreferenceManager;
import com.huawei.android.hicloud.backup.model.ModuleInfo;
import com.huawei.android.hicloud.backup.uiadapter.BkReCommDataListViewAdapter;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.HiSyncLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for choose how to restore the saved information.
 */
public class RestoreActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "RestoreActivity";
    
    private String restoreDevice;
    
    /**
     * Zero when the intent lacks "restore_date".
     */
    private long restoreDate;
    
    /**
     * When true, onKeyDown swallows every key except back.
     */
    private boolean startupGuide = false;
    
    private ListView moduleListView = null;
    
    private BkReCommDataListViewAdapter moduleAdapter = null;
    
    /**
     * Every eligible module from loadModules, selected or not; collectSelectedModules later picks
     * from it.
     */
    private List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();
    
    private View progressView = null;
    
    /**
     * Id of the pending query; Integer.MAX_VALUE until queryBackupInfo returns one, and message 33
     * is compared with it.
     */
    private int queryResult = Integer.MAX_VALUE;
    
    /**
     * Request code for ShowBackupingActivity, checked again in onActivityResult.
     */
    private int requestCode2 = 4;
    
    /**
     * The restore row; stays disabled and not clickable until updateSelectedCount sees at least
     * one selected module.
     */
    private RelativeLayout restoreLayout = null;
    
    private TextView titleView = null;
    
    /**
     * Shows the number of selected modules, starting at "0".
     */
    private TextView selectedCountView = null;
    
    /**
     * Attached to the query progress dialog in onCreateDialog.
     */
    private final DialogInterface.OnKeyListener keyListener = new RestoreKeyListener(this);
    
    /**
     * onCreate for RestoreActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!HicloudApplication.getInstance().isInitialized())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ActivityStack.getInstance().addActivity(RestoreActivity.this);
        
        setContentView(R.layout.restore_layout);
        LayoutInflater titleInflater = LayoutInflater.from(this);
        ActionBar ab = getActionBar();
        // With ActionBarEx, a custom title and a start icon are installed with this activity as
        // listener, so the icon's tap arrives in onClick as android.R.id.icon1.
        if (AppInfoUtil.isActionBarExAvailable())
        {
            RelativeLayout custom = (RelativeLayout)titleInflater.inflate(R.layout.actionbar_custom_title,
                    null,
                    false);
            titleView = (TextView)custom.findViewById(R.id.actionbar_title);
            selectedCountView = (TextView)custom.findViewById(R.id.actionbar_secondary_title);
            titleView.setText(getResources().getString(R.string.new_base_restore));
            selectedCountView.setText("0");
            ActionBarEx.setStartIcon(ab, true, null, this);
            ActionBarEx.setCustomTitle(ab, custom);
        }
        else if (ab != null)
        {
            // Without ActionBarEx, a different custom title layout is stretched over the standard
            // action bar with the up arrow shown.
            RelativeLayout customnew = (RelativeLayout)titleInflater.inflate(R.layout.actionbar_custom_title_new,
                    null,
                    false);
            titleView = (TextView)customnew.findViewById(R.id.actionbar_title);
            selectedCountView = (TextView)customnew.findViewById(R.id.actionbar_secondary_title);
            titleView.setText(getResources().getString(R.string.new_base_restore));
            selectedCountView.setText("0");
            ab.setCustomView(customnew);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(customnew, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));
        }
        
        Intent intent = getIntent();
        
        // The toast only reports the problem; the fields keep their defaults, and logout() later
        // refuses to query with an empty device.
        if (intent == null)
        {
            Toast.makeText(this, "start intent is null.", Toast.LENGTH_LONG).show();
        }
        else
        {
            restoreDevice = intent.getStringExtra("restore_device");
            
            restoreDate = intent.getLongExtra("restore_date", 0);
            
            startupGuide = intent.getBooleanExtra("startupGuide", false);
            
            if (TextUtils.isEmpty(restoreDevice))
            {
                Toast.makeText(this, "intent don't have params.", Toast.LENGTH_LONG).show();
            }
        }
        
        // Both views are also hidden or shown again by handleMessage.
        progressView = findViewById(R.id.layout5);
        restoreLayout = (RelativeLayout)findViewById(R.id.restore_layout);
        // Disabled right away; it only becomes active when modules are loaded and some are
        // selected.
        restoreLayout.setOnClickListener(this);
        restoreLayout.setEnabled(false);
        restoreLayout.setClickable(false);
        
        moduleListView = (ListView)findViewById(R.id.restore_list);
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        
        if (id == R.id.DIALOG_QUERY)
        {
            dialog = new ProgressDialog(this);
            ((ProgressDialog)dialog).setIndeterminate(true);
            dialog.setCancelable(false);
            ((ProgressDialog)dialog).setMessage(getString(R.string.wait_query));
            dialog.setOnKeyListener(keyListener);
        }
        else
        {
            dialog = null;
        }
        
        return dialog;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        ActivityStack.getInstance().removeActivity(RestoreActivity.this);
        super.onDestroy();
    }
    
    /**
     * Returns true only when a device is set and queryBackupInfo gave a non-negative id, which is
     * then kept in queryResult for matching message 33.
     */
    private boolean logout()
    {
        boolean result = false;
        
        if (TextUtils.isEmpty(restoreDevice))
        {
            Toast.makeText(this, "intent don't have params.", Toast.LENGTH_LONG).show();
        }
        else
        {
            try
            {
                // The answer arrives later as message 33, with this id in arg2.
                queryResult = remoteService.queryBackupInfo(messenger, restoreDevice, restoreDate);
            }
            catch (Exception e)
            {
                if (HiSyncLog.isLoggable(Log.ERROR))
                {
                    HiSyncLog.errorWithThrowable(TAG, "initSystemData failed", e);
                }
            }
            
            if (HiSyncLog.isLoggable(Log.INFO))
            {
                HiSyncLog.info(TAG, "mBackupService.queryBackupInfo return " + queryResult);
            }
            
            // A negative id means the query was refused, and the caller shows the failure alert.
            if (queryResult >= 0)
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Reads four parallel arrays from the bundle, indexed by module and assumed at least as long
     * as "modules". It returns true only if at least one module passes the filters.
     */
    private boolean loadModules(Bundle bundle)
    {
        boolean result = false;
        
        if (bundle != null)
        {
            int effectModuleNumber = 0;
            String[] modules = bundle.getStringArray("modules");
            int[] recordCount = bundle.getIntArray("recordCount");
            long[] sizeCount = bundle.getLongArray("sizeCount");
            boolean[] selected = bundle.getBooleanArray("selected");
            
            if (modules != null && recordCount != null && sizeCount != null && selected != null)
            {
                for (int i = 0; i < modules.length; i++)
                {
                    // Skips rows with a negative size or a negative count other than -1. For
                    // example, count -1 with size 2048 is kept, while count -2 is dropped.
                    if ((recordCount[i] != -1 && recordCount[i] < 0) || sizeCount[i] < 0)
                    {
                        continue;
                    }
                    // Drops rows with nothing in them, but count -1 with size 0 still passes
                    // because -1 is not 0.
                    if (recordCount[i] == 0 && sizeCount[i] == 0)
                    {
                        continue;
                    }
                    
                    ModuleInfo moduleInfo = new ModuleInfo(modules[i], recordCount[i]);
                    moduleInfo.setSpace(sizeCount[i]);
                    moduleInfo.setSelected(selected[i]);
                    
                    // Only communication modules, "notepad" and media modules are listed; other
                    // valid modules are left out.
                    if (BackupUtils.isCommunicateModule(modules[i])
                            || "notepad".equals(modules[i])
                            || BackupUtils.isMediaModule(modules[i]))
                    {
                        // Appends to the existing list rather than replacing it.
                        moduleInfos.add(moduleInfo);
                        effectModuleNumber++;
                    }
                }
            }
            
            if (effectModuleNumber != 0)
            {
                // load modules
                moduleAdapter = new BkReCommDataListViewAdapter(this, moduleInfos);
                moduleListView.setAdapter(moduleAdapter);
                // Reset list view height depend on the modules.
                ListAdapter listAdapter = moduleListView.getAdapter();
                int totalHeight = 0;
                for (int i = 0; i < moduleListView.getCount(); i++)
                {
                    View listItem = listAdapter.getView(i, null, moduleListView);
                    // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
                    // height.
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = moduleListView.getLayoutParams();
                params.height = totalHeight + (moduleListView.getDividerHeight() * (listAdapter.getCount() - 1));
                moduleListView.setLayoutParams(params);
                // Add selection listener.
                moduleAdapter.setSelectionListener(new RestoreSelectionListener(this));
                // Syncs the title count and the restore row with the preselected flags that came
                // from the bundle.
                updateSelectedCount();
                result = true;
            }
            else
            {
                // No eligible module is treated as a failure; the caller hides the views and shows
                // the alert.
                result = false;
            }
        }
        else
        {
            if (HiSyncLog.isLoggable(Log.ERROR))
            {
                HiSyncLog.error(TAG, "bundle is null.");
            }
        }
        
        return result;
    }
    
    /**
     * Requires moduleAdapter to be set, so it only works after loadModules has succeeded. It
     * updates the title count and enables the restore row for a count above zero.
     */
    final void updateSelectedCount()
    {
        int totalCount = moduleAdapter.getSelectedCount();
        selectedCountView.setText(String.valueOf(totalCount));
        if (totalCount <= 0)
        {
            restoreLayout.setEnabled(false);
            restoreLayout.setClickable(false);
        }
        else
        {
            restoreLayout.setEnabled(true);
            restoreLayout.setClickable(true);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // During the startup guide, returning true consumes every key except back.
        if (startupGuide && keyCode != KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.restore_layout)
        {
            // 用户点击恢复,检测网络
            boolean isWifi = AppInfoUtil.isWifiOrMobileConnected(RestoreActivity.this);
            
            // Without Wi-Fi or a mobile link, only the network alert is shown.
            if (!isWifi)
            {
                // no network detected
                showNetworkAlert(this);
            }
            else
            {
                // network is Ok
                // 检测当前是wifi网络还是移动网络
                isWifi = AppInfoUtil.isMobileConnected(RestoreActivity.this);
                
                if (isWifi)
                {
                    AlertDialog.Builder mobileDialogBuilder = new AlertDialog.Builder(RestoreActivity.this);
                    mobileDialogBuilder.setMessage(R.string.restore_is_mobile_network_qu)
                            .setTitle(R.string.hisync_appname)
                            .setCancelable(false)
                            .setPositiveButton(R.string.yes, new RestoreRetryListener(this))
                            .setNegativeButton(R.string.mainactivity_cancel, new RestoreDialogCancelListener(this));
                    AlertDialog mobileDialog = mobileDialogBuilder.create();
                    try
                    {
                        // show() can throw if the window token is no longer valid; that is only
                        // logged.
                        mobileDialog.show();
                    }
                    catch (Exception exception)
                    {
                        if (HiSyncLog.isLoggable(Log.ERROR))
                        {
                            HiSyncLog.error(TAG, "Unable to add window -- token is not valid");
                        }
                    }
                }
                else
                {
                    // 提示备份恢复
                    // 判断当前是否在备份
                    int backingProgress = SharedPreferenceManager.getBackupState(getApplicationContext());
                    if (backingProgress == 1)
                    {
                        showErrorDialog(R.string.backup_is_doing_restore_waring);
                    }
                    else if (backingProgress == 2)
                    {
                        showErrorDialog(R.string.backup_is_restoring);
                    }
                    else
                    {
                        // Records the restore tap before handing over to the progress screen.
                        BackupReportUtil.reportKeyValue(getApplicationContext(),
                                "CLICKRESTORE",
                                "1");
                        
                        startBackupingActivity();
                    }
                }
            }
        }
        else if (v.getId() == android.R.id.icon1)
        {
            this.finish();
        }
    }
    
    /**
     * Starts ShowBackupingActivity as a restore with request type "NONE". It passes the
     * startup-guide flag, the selected modules, the backup time and the device, so
     * onActivityResult can react to its result.
     */
    final void startBackupingActivity()
    {
        // 启动备份中的页面
        Intent restoring = new Intent();
        restoring.setClass(RestoreActivity.this, ShowBackupingActivity.class);
        
        // 设置参数，是备份或者是恢复，如果是恢复的话，备份的类型
        restoring.putExtra("isBackupOpr", false);
        restoring.putExtra("requesttype", "NONE");
        restoring.putExtra("startupGuide", startupGuide);
        
        ArrayList<ModuleInfo> selectedModules = collectSelectedModules();
        
        Bundle apnItem = new Bundle();
        apnItem.putParcelableArrayList("backupItem", selectedModules);
        apnItem.putLong("datatime", this.restoreDate);
        apnItem.putString("restoreimei", this.restoreDevice);
        restoring.putExtras(apnItem);
        
        startActivityForResult(restoring, this.requestCode2);
    }
    
    /**
     * Clears the shared backing list in BackupUtils and refills it with the names of the selected
     * modules, in moduleInfos order. It returns the same ModuleInfo objects for the intent.
     */
    private ArrayList<ModuleInfo> collectSelectedModules()
    {
        // Store the selected modules.
        BackupUtils.getBackupingList().clear();
        ArrayList<ModuleInfo> selectedModules = new ArrayList<ModuleInfo>();
        
        for (ModuleInfo module : moduleInfos)
        {
            if (module.isSelected())
            {
                selectedModules.add(module);
                BackupUtils.getBackupingList().add(module.getName());
            }
        }
        
        return selectedModules;
    }
    
    @Override
    protected final boolean handleMessage(Message msg)
    {
        // True for the handled 33 and 1054 cases; only the default branch returns super's answer.
        boolean result = true;
        
        switch (msg.what)
        {
            case 33:
                // The dialog goes and the views reappear for any message 33, even a stale one.
                removeDialog(R.id.DIALOG_QUERY);
                restoreLayout.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                
                // A reply whose arg2 does not match the current query id is ignored, so a late
                // answer to an older query loads nothing.
                if (msg.arg2 == queryResult)
                {
                    // arg1 0 means the query worked, but loading can still fail if no module
                    // survives the filters.
                    if (msg.arg1 == 0)
                    {
                        if (!loadModules(msg.getData()))
                        {
                            removeDialog(R.id.DIALOG_QUERY);
                            this.restoreLayout.setVisibility(View.GONE);
                            this.progressView.setVisibility(View.GONE);
                            showCloudDataFailAlert(this);
                        }
                    }
                    else
                    {
                        removeDialog(R.id.DIALOG_QUERY);
                        this.restoreLayout.setVisibility(View.GONE);
                        this.progressView.setVisibility(View.GONE);
                        showCloudDataFailAlert(this);
                    }
                }
                break;
            case 1054:
                // Message 1054 starts the query only when a network link exists.
                boolean notify = AppInfoUtil.isWifiOrMobileConnected(this);
                
                if (!notify)
                {
                    showNetworkAlert(this);
                }
                else
                {
                    try
                    {
                        // If the dialog cannot be shown, the query below is still attempted.
                        showDialog(R.id.DIALOG_QUERY);
                    }
                    catch (Exception e)
                    {
                        if (HiSyncLog.isLoggable(Log.WARN))
                        {
                            HiSyncLog.warn(TAG, "dialog excepiton :" + e.toString());
                        }
                    }
                    
                    // A refused query hides the row and the progress area and shows the cloud-data
                    // failure alert.
                    if (!logout())
                    {
                        removeDialog(R.id.DIALOG_QUERY);
                        this.restoreLayout.setVisibility(View.GONE);
                        this.progressView.setVisibility(View.GONE);
                        showCloudDataFailAlert(this);
                    }
                }
                break;
            default:
                result = super.handleMessage(msg);
                break;
        }
        
        return result;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == requestCode2)
        {
            switch (resultCode)
            {
                // On cancel this screen stays open, so the user can change the selection and try
                // again.
                case Activity.RESULT_CANCELED:
                    break;
                case Activity.RESULT_OK:
                    // Success is passed back unchanged to this screen's caller, and then this
                    // screen closes.
                    setResult(resultCode, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    
}
