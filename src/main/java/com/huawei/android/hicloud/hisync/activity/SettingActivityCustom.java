/*
 * Builds the sync settings screen in code: onCreate inflates header and item rows into one
 * LinearLayout, and onClick dispatches on each clickable row's string tag. CustomSpaceTask fills
 * the volatile space fields off the UI thread and then calls updateSpaceSummary. The device name
 * comes from stored preferences or the device model; loadSyncStatus starts QueryDeviceNameTask,
 * and setDeviceName and onActivityResult store newer names. A local-broadcast HiCloudReceiver
 * refreshes the frequency summary and ends the manual update check that onClick starts with a
 * progress dialog. The resumed flag makes onResume re-query only after a pause.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.HicloudApplication;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.activity.RenameDeviceActivity;
import com.huawei.android.hicloud.backup.activity.RestoreListViewActivity;
import com.huawei.android.hicloud.backup.activity.ShowBackupingActivity;
import com.huawei.android.hicloud.backup.logic.task.BackupTaskManager;
import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.hicloud.hisync.task.QueryDeviceNameTask;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil;
import com.huawei.android.update.UpdateChecker;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.AutoBackupDialog;
import com.huawei.android.util.UpdateItem;

public class SettingActivityCustom extends Activity implements View.OnClickListener{

    private View generalHeader; //常规部分header
    /**
     * Package-visible because updateSpaceSummary writes the space summary into this row.
     */
    View spaceItem;//云空间条目
    private View deviceNameItem;//设备名条目
    private View backupHeader;  //备份部分header
    private View batteryItem;   //是否需要检测电池条目
    /**
     * Package-visible because HiCloudReceiver rewrites this row's summary when the backup
     * frequency changes.
     */
    View frequencyItem; //自动备份频率条目
    private View otherHeader;   //其他部分
    private Switch batterySwitch;   //是否需要检测电池开关
    /**
     * Opened lazily in onCreate; CustomBatteryListener and UpdateDialogManager also use it, and it
     * holds need_battery_condition and auto_upload_fluent.
     */
    SharedPreferences settingsPrefs=null;
    private LinearLayout container; //用代码动态加载到这个上面
    private SharedPreferences deviceNamePrefs; //存储设备名
    /**
     * Holds only the latest space query; refreshSpaceInfo cancels it before starting another, and
     * onDestroy cancels it.
     */
    AsyncTask<Void, Void, Void> spaceTask = null;   //查询云空间的异步任务
    /**
     * Created when the update row is clicked; dismissed by HiCloudReceiver when a result or a lost
     * connection arrives, or in onDestroy.
     */
    ProgressDialog progressDialog = null;
    private String deviceName = null;   //设备名
    /**
     * True from onCreate until the first onPause, so the first onResume does not repeat the
     * queries onCreate already started.
     */
    boolean resumed = false;
    private HiCloudReceiver hiCloudReceiver = null;
    /**
     * The stored name read once in onCreate, with "0" meaning none stored; setDeviceName compares
     * against this value, which later renames do not update.
     */
    private String savedDeviceName = null;
    /**
     * volatile because CustomSpaceTask writes these on its background thread and
     * updateSpaceSummary reads them on the UI thread.
     */
    volatile long totalSpace = 0;   //云空间总量
    volatile long usedSpace = 0;    //云空间已使用空间
    /**
     * totalSpace is the sum of these two values.
     */
    long productSpace = 0L;
    long extSpace = 0L;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced only while the application reports it is not initialised.
        if (!HicloudApplication.getInstance().isInitialized())
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 开启硬件加速
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
       //加入堆栈
        ActivityStack.getInstance().addActivity(this);
        //设置背景
        this.getWindow().setBackgroundDrawableResource(R.drawable.background_emui);
        String title = getString(R.string.hisync_setting);
        ActionBar bar = getActionBar();
        //标题
        if (bar != null)
        {
            if(null != title)
            {
                bar.setTitle(title);
            }
            bar.setDisplayHomeAsUpEnabled(true);

        }
        setContentView(R.layout.setting_listview);
        // Set here so that the onResume following creation does not run refreshSpaceInfo and
        // loadSyncStatus a second time.
        resumed=true;
        // 同步设置
        if (null == settingsPrefs)
        {
            settingsPrefs = this.getSharedPreferences("com.huawei.android.sync_settings_cfg", Context.MODE_PRIVATE);
        }
        container=(LinearLayout)this.findViewById(R.id.setting_listview);
        // Clears the layout so the rows below are the only children, in the order they are added.
        container.removeAllViews();
        //常规header
        generalHeader = (LinearLayout)createHeaderView(this.getResources().getString(R.string.setting_generic_category));
        container.addView(generalHeader);
        //云空间条目
        spaceItem = createItemView(this, this.getString(R.string.setting_space), this.getString(R.string.waiting), false, false, "settings_cloud_space", false);
        container.addView(spaceItem);
        //设备名
        String deviceNameText = this.getString(R.string.device_name);
        deviceNamePrefs = this.getSharedPreferences("deviceNameSp",Context.MODE_PRIVATE);
        savedDeviceName = deviceNamePrefs.getString("deviceName","0");
        // "0" is the default when nothing is stored, so it falls back to the device model.
        if(null!=savedDeviceName && !savedDeviceName.equals("0"))
        {
            deviceName = savedDeviceName;
        }
        else
        {
            deviceName = AppInfoUtil.getDeviceModel();
        }

        // This tag must match the string compared in onClick to open the rename screen.
        deviceNameItem = createItemView(this, deviceNameText, deviceName, true, true, "settings_devuce_name", true);
        container.addView(deviceNameItem);
        //下载
        String downTitle = this.getString(R.string.hisync_download);
        String downRemark =null;
        // A null summary leaves the summary view as the layout defines it.
        container.addView(createItemView(this, downTitle, downRemark, true, true, "settings_download", true));
        // 备份设置header
        backupHeader = (LinearLayout)createHeaderView(this.getResources().getString(R.string.setting_backup_category));
        container.addView(backupHeader);
        //需要检测电池条目
        batteryItem = createItemView(this, this.getString(R.string.settings_detect_battery), null, true, false, "settings_battery", true);
        batterySwitch = (Switch)batteryItem.findViewById(R.id.summarySwitch);
        // The listener is attached before setChecked, so if the stored value differs from the
        // switch's state in the layout, this call fires CustomBatteryListener, which rewrites the
        // preference and reschedules the timers.
        batterySwitch.setOnCheckedChangeListener(new CustomBatteryListener(this));
        batterySwitch.setChecked(settingsPrefs.getBoolean("need_battery_condition", true));
        container.addView(batteryItem);
        //自动备份频率条目
        String autoFrequencyTitle = this.getString(R.string.hisync_auto_sync_fluency);
        String autoFrequencyRemark = this.getFrequencyText();
        frequencyItem = createItemView(this, autoFrequencyTitle, autoFrequencyRemark, true, true, "settings_frequency", true);
        container.addView(frequencyItem);
        //其他header
        otherHeader = (LinearLayout)createHeaderView(this.getResources().getString(R.string.setting_other_category));
        container.addView(otherHeader);
        // The feedback row is added only when the feedback package is installed.
        if (BackupUtils.isInstalled(this, "com.huawei.phoneservice.FEEDBACK", "com.huawei.phoneservice"))
        {
            container.addView(createItemView(this, this.getString(R.string.feed_back_suggest), null, true, true, "settings_feed_back", true));
        }
        //升级
        container.addView(createItemView(this, this.getString(R.string.setting_update), null, true, true, "settings_update", true));
        //关于
        container.addView(createItemView(this, this.getString(R.string.product_version), null, true, true, "settings_about", true));
        loadSyncStatus();
        //刷新空间
        this.refreshSpaceInfo();
        // The receiver is registered once per instance and unregistered in onDestroy.
        if(hiCloudReceiver==null)
        {
            hiCloudReceiver = new HiCloudReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
            filter.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
            filter.addAction("com.huawei.hicloud.intent.AOTUO_BACKUP_CONDITION");
            LocalBroadcastManager.getInstance(this).registerReceiver(hiCloudReceiver,filter);
        }
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Unregistering, cancelling the space query and dismissing the dialog keep them from using
        // this activity after it is destroyed; a dialog left showing would leak its window.
        ActivityStack.getInstance().removeActivity(this);
        if(null!=hiCloudReceiver){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(hiCloudReceiver);
        }
        if(null!=spaceTask){
            spaceTask.cancel(true);
        }
        if(null!=progressDialog){
            progressDialog.dismiss();
            progressDialog = null;
        }

    }
    @Override
    protected void onPause(){
        super.onPause();
        resumed = false;
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Runs only after onPause cleared the flag, so returning to the screen re-queries space
        // and device name.
        if(!resumed){
            refreshSpaceInfo();
            loadSyncStatus();
        }
        resumed = true;
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked: any result with code 1 and a DeviceName extra replaces the
        // shown name and stores it.
        if(resultCode==1){
            String dName = data.getStringExtra("DeviceName");
            //重命名
            if(null != dName)
            {
                deviceName = dName;
                TextView tv = (TextView)deviceNameItem.findViewById(R.id.summary);
                tv.setText(deviceName);
                SharedPreferences.Editor editor = deviceNamePrefs.edit();
                editor.putString("deviceName", deviceName);
                editor.commit();
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home button acts like back, but the result of the default handling is still
        // returned.
        if(item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 获得提示语
     */
    final String getFrequencyText() {
        // Mapping: 0 gives the finish-detection text, 1 gives the every-day text, and any other
        // value gives the manual text.
        int type = settingsPrefs.getInt("auto_upload_fluent", 0);
        if (type == 0) {
            return this.getResources().getString(R.string.sync_finish_detection);
        } else if (type == 1) {
            return this.getResources().getString(R.string.sync_everyday);
        } else {
            return this.getResources().getString(R.string.android_hisync_select_manual);
        }
    }
    /**
     * 查询设备名
     */
    private void loadSyncStatus() {
        QueryDeviceNameTask deviceNameTask=new QueryDeviceNameTask(this);
        deviceNameTask.execute();
    }
    public final void setDeviceName(String name){
        // A null name or one equal to the name stored at creation leaves the row and preferences
        // unchanged.
        if (null != name && !name.equals(savedDeviceName)) {
            deviceName = name;
            TextView tv = (TextView)deviceNameItem.findViewById(R.id.summary);
            tv.setText(name);
            SharedPreferences.Editor editor = deviceNamePrefs.edit();
            editor.putString("deviceName", name);
            editor.commit();
        }
    }
    /**
     * 显示云空间查询结果
     */
    static void updateSpaceSummary(final SettingActivityCustom activity, final int resultCode)
    {
        if (resultCode == 0)
        {
        	String totalSize = BackupUtils.formatSpace(activity, activity.totalSpace).trim();
        	String remainSize = BackupUtils.formatSpace(activity, activity.totalSpace - activity.usedSpace).trim();
            // The numeric form of the remaining space decides the colour; a value of 0 or less
            // selects the red branch.
            float f = BackupUtils.formatSpaceNum(activity, activity.totalSpace - activity.usedSpace);
            if (f <= 0.0F) {
                // 剩余空间为零时标红
            	SpannableString desc = new SpannableString(activity.getString(R.string.user_space_remain, new Object[] { totalSize, remainSize }));
            	// The red span starts at the first place the remaining-size text occurs inside the
            	// full message.
            	int index = desc.toString().indexOf(remainSize);
            	// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
            	// take the colour.
            	desc.setSpan(new ForegroundColorSpan(Color.RED), index, index + remainSize.length(), 33);
            	((TextView)activity.spaceItem.findViewById(R.id.summary)).setText(desc);
            } else {
                ((TextView)activity.spaceItem.findViewById(R.id.summary)).setText(activity.getString(R.string.user_space_remain, totalSize, remainSize));
            }
        }
        else if (resultCode != 0)
        {
            ((TextView)activity.spaceItem.findViewById(R.id.summary)).setText(activity.getResources().getString(R.string.space_query_failed));
        }
    }
    /**
     * 刷新云空间
     */
    private void refreshSpaceInfo() {
        // When offline, no query starts: the row shows the unavailable text and a toast explains
        // why.
        if(!AppInfoUtil.isNetworkConnected(this)){
            //未联网时显示提示
            TextView tv = (TextView)spaceItem.findViewById(R.id.summary);
            tv.setText(getResources().getString(R.string.setting_space_unavailable));
            Toast.makeText(this, R.string.backup_no_internet_tip, Toast.LENGTH_SHORT).show();
        }else{
            // Cancelling the previous task keeps two queries from writing the space fields and the
            // summary.
            if(null != spaceTask){
                spaceTask.cancel(true);;
            }
            spaceTask = new CustomSpaceTask(this);
            spaceTask.execute();
        }
    }
    /**
     *设置小标题
     */
    private View createHeaderView(final String title) {
        // Inflating with a null root leaves layout params to be set when the view is added to the
        // container.
        View headerConvertView =LayoutInflater.from(this).inflate(R.layout.setting_listview_header, null);
        TextView headerTv=(TextView)headerConvertView.findViewById(R.id.header_name);
        headerTv.setText(title);
        return headerConvertView;
    }
    /**
     * 创建每一个条目
     * @param flag 判断是否为switch button or 箭头   true为箭头   false为switch button
     */
    private View createItemView(final Context context, final String title, final String summary, final boolean arrow,
            final boolean flag, final String buttonSwitch, final boolean clickable) {
        View convertView =LayoutInflater.from(context).inflate(R.layout.setting_listview_item, null);
        ImageView img= (ImageView)convertView.findViewById(R.id.arrow_detail);
        Switch summarySwitch=(Switch)convertView.findViewById(R.id.summarySwitch);
        summarySwitch.setClickable(true);
        //右侧要不为指向下一个界面的箭头，要不为是否选择的按钮
        if(arrow && flag){
            img.setVisibility(View.VISIBLE);
            summarySwitch.setVisibility(View.GONE);
        }else if(arrow && !flag){
            img.setVisibility(View.GONE);
            summarySwitch.setVisibility(View.VISIBLE);
        }
        //条目标题
        TextView itemTitle=(TextView)convertView.findViewById(R.id.item_title);
        itemTitle.setText(title);
        //条目简短描述
        TextView itemSummary=(TextView)convertView.findViewById(R.id.summary);
        // A null summary leaves the summary view's visibility as the layout defines it.
        if(null != summary){
            itemSummary.setVisibility(View.VISIBLE);
            itemSummary.setText(summary);
        }
        convertView.setTag(buttonSwitch);
        if(clickable){
            convertView.setOnClickListener(this);
        }
        return convertView;

    }
    /**
     * 条目点击事件
     */
    public void onClick(final View v) {
        // Each row's tag was set in createItemView; rows with an unmatched tag do nothing.
        String tag = (String) v.getTag();// 取出tag

        if ("settings_devuce_name".equals(tag)) {
            // 设备名
            Intent intent = new Intent();
            intent.putExtra("DeviceName",deviceName);
            intent.setClass(this, RenameDeviceActivity.class);
            // The rename screen is expected to return code 1 with a DeviceName extra, which
            // onActivityResult handles.
            this.startActivityForResult(intent,2);

        } else if ("settings_download".equals(tag)) {
            // 点击下载
            if (!AppInfoUtil.isWifiOrMobileConnected(this))
            {
                //无网络toast
                Toast.makeText(this, R.string.backup_no_internet_tip, Toast.LENGTH_LONG).show();
                return;
            }
            else if (BackupTaskManager.hasBackupTask())
            {

                Toast.makeText(this, R.string.backuping_no_restore_tip, Toast.LENGTH_LONG).show();
                return;
            }
            else if (BackupTaskManager.hasRestoreTask())
            {
                // With a restore running, the progress screen opens with the modules being
                // processed instead of a new restore list.
                if (HiSyncLog.isLoggable(Log.INFO))
                {
                    HiSyncLog.info(" SettingActivityCustom", "isHaveRestoreTask");
                }
                Intent intent = new Intent();
                intent.setClass(this, ShowBackupingActivity.class);
                intent.putExtra("requesttype", "isNotNeedRequest");
                Bundle bundle = new Bundle();
                new NewHiSyncUtil(this);
                bundle.putParcelableArrayList("backupItem", NewHiSyncUtil.getBackupingModules());
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }
            else
            {
                Intent intent = new Intent();
                intent.setClass(this, RestoreListViewActivity.class);
                startActivityForResult(intent, 0);
                return;
            }

        } else if ("settings_frequency".equals(tag)) {
            // The frequency summary is refreshed later by HiCloudReceiver when the auto-backup
            // condition action arrives.
            AutoBackupDialog backDialog = new AutoBackupDialog(this);
            backDialog.showDialog();
        } else if ("settings_feed_back".equals(tag)) {
            // 反馈
            BackupUtils.suggestFeedback(this);
        } else if ("settings_update".equals(tag)) {
            // 检查更新
            if (!AppInfoUtil.isNetworkConnected(this))
            {
                Toast.makeText(this, R.string.backup_no_internet_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                // The progress dialog stays up until HiCloudReceiver gets the update-check result
                // or a lost connection, or until the user cancels it.
                BackupUtils.setAutoUpdateTimer(this, false);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.android_update_check));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();
                new UpdateChecker(this).checkUpdateAsync(HiSyncConfig.getCheckUrl(), 1);
            }

        } else if ("settings_about".equals(tag)) {
            // 关于
            Intent intent = new Intent(this, AboutActivity.class);
            this.startActivity(intent);
        }

    }
    /**
     * Inner class, so besides its activity field it also reads frequencyItem from the enclosing
     * instance, which is the same activity as constructed in onCreate.
     */
    public class HiCloudReceiver extends BroadcastReceiver
    {
        final SettingActivityCustom activity;
        public HiCloudReceiver(final SettingActivityCustom activity)
        {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // This branch is not exclusive: the same intent then goes through the network check
            // below.
            if ("com.huawei.hicloud.intent.AOTUO_BACKUP_CONDITION".equals(intent.getAction())) {
                TextView tv = (TextView)frequencyItem.findViewById(R.id.summary);
                tv.setText(this.activity.getFrequencyText());
                BackupUtils.setAllAutoBackupTimer(context);
            }
            // Any received action while offline dismisses a pending update dialog and shows a
            // toast, but only while the screen is resumed; the phone-finder logoff action has no
            // other handling.
            if(!AppInfoUtil.isNetworkConnected(context))//网络是否连接
            {
                if (activity.resumed&&activity.progressDialog!=null)
                {
                    activity.progressDialog.dismiss();
                    Toast.makeText(this.activity, this.activity.getString(R.string.backup_no_internet_tip), Toast.LENGTH_LONG).show();
                }
            }
            else if("com.huawei.android.hicloud.intent.HISYNCSETTING".equals(intent.getAction())){
                // type selects between a finished check carrying an update item and a plain
                // no-update result.
                String type = intent.getExtras().getString("type");
                if("settingUpdate".equals(type))
                {
                    UpdateItem updateItem =(UpdateItem) intent.getExtras().getSerializable("updateItem");
                    if (activity.progressDialog!=null){
                        activity.progressDialog.dismiss();
                    }
                    // A null update item means no update was found, so a toast is shown instead of
                    // the update dialog.
                    boolean isHave = false;
                    if (updateItem != null)
                    {
                        isHave = true;
                    }
                    // Both the toast and the dialog are shown only while the screen is resumed.
                    if(!isHave & activity.resumed){
                        Toast.makeText(this.activity, this.activity.getString(R.string.software_update_checked_no_update), Toast.LENGTH_SHORT).show();
                    }else if(activity.resumed){
                        UpdateDialogManager dialogMgr = new UpdateDialogManager(this.activity,activity.settingsPrefs);
                        dialogMgr.showUpdateDialog(updateItem);
                    }

                }
                else{
                    if ("noNeedUpdate".equals(type))
                    {
                        // Here the dismissal also needs the screen to be resumed, unlike the
                        // settingUpdate branch.
                        if(activity.progressDialog!=null&&activity.resumed)
                        {
                            activity.progressDialog.dismiss();
                            Toast.makeText(this.activity, this.activity.getString(R.string.software_update_checked_no_update), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        }

    }
}
