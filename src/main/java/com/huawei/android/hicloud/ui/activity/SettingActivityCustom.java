/*
 * Builds the system settings screen by inflating section headers and rows into one container, each
 * row tagged with a string that onClick uses to dispatch. Switch rows take their initial state
 * from the sync_settings_cfg preferences, while the device-name row reads and writes its own
 * preferences file. Cloud space is shown first from a cached size pair, then refreshed through
 * CloudSpaceUtil and QueryCloudSpaceTask. The update check opens progressDialog and starts
 * UpdateChecker; SettingActivityCustom$HiCloudReceiver later closes it and shows the result, gated
 * on the resumed flag. Back and up both open NewHiSyncSettingActivity and finish this activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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

import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.task.space.QueryCloudSpaceTask;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.hisync.activity.UpdateDialogManager;
import com.huawei.android.hicloud.hisync.util.HiSyncConfig;
import com.huawei.android.update.UpdateChecker;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.hicloud.util.CloudSpaceUtil;
import com.huawei.android.hicloud.util.CommonUtil;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.SystemUtil;

public class SettingActivityCustom extends Activity implements View.OnClickListener
{
    AsyncTask<Void, Void, Void> spaceQueryTask = null;
    
    /**
     * Opened by the update row in onClick and dismissed by the receiver or by onDestroy;
     * package-private so the receiver can reach it.
     */
    ProgressDialog progressDialog = null;
    
    private String deviceName = null;
    
    /**
     * True from onCreate until onPause. The receiver shows UI only while it is true, and onResume
     * uses a false value to tell a return from the first start.
     */
    boolean resumed = false;
    
    private SettingActivityCustom$HiCloudReceiver hiCloudReceiver = null;
    
    private LinearLayout itemContainer;
    
    /**
     * The value stored under deviceName when onCreate ran, or "0" when nothing was stored;
     * setDeviceName compares against it, and nothing in this class reassigns it afterwards.
     */
    private String savedDeviceName = null;
    
    private View firstSectionHeader;
    
    private View secondSectionHeader;
    
    private SharedPreferences deviceNamePrefs;
    
    /**
     * Package-private row whose summary text updateCloudSpaceInfo rewrites with the space figures.
     */
    View cloudSpaceItem;
    
    private View notifyItem;
    
    private Switch notifySwitch; 
    
    private View batteryItem;
    
    private Switch batterySwitch;
    
    private View deviceNameItem;
    
    /**
     * Opened in onCreate, read there for both switch states, and passed by the receiver to
     * UpdateDialogManager.
     */
    SharedPreferences syncSettingsPrefs;
    
    /**
     * Set by the receiver when an update is found; dismissed and cleared in onDestroy.
     */
    UpdateDialogManager updateDialog = null;
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean result = false;
        // Only the first back event (repeat count 0) is handled, so holding back doesn't start the
        // settings activity repeatedly; returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            finish();
            result =  true;
        }
        else
        {
        	result =  super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 非平板时固定为竖屏
        HicloudApplication hicloudApplication = HicloudApplication.getInstance();
        
        // Locked to portrait whenever isWifiNeeded returns false.
        if(!hicloudApplication.isWifiNeeded())
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        AccountStateManager.getInstance().addActivity(this);
        // Set window background
        getWindow().setBackgroundDrawableResource(R.drawable.background);
        String title = getString(R.string.settings_system);
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            
            if (title != null)
            {
                actionBar.setTitle(title);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            
        }
        setContentView(R.layout.newhisync_setting_activity);
        // Set here, before onCreate itself starts the space query and shows the cached sizes
        // below, so the first onResume, which still sees true, doesn't repeat that work.
        resumed = true;
        
        if (syncSettingsPrefs == null)
        {
        	syncSettingsPrefs = getSharedPreferences(
        			"com.huawei.android.sync_settings_cfg",
                    Context.MODE_PRIVATE);
        }
        itemContainer = (LinearLayout) findViewById(R.id.setting_layout);
        
        // Clearing first makes the rows added below the container's only children, in the order
        // they are added.
        itemContainer.removeAllViews();
        
        Resources resource = (Resources) getResources();
        
        String firstSection = resource.getString(R.string.setting_section_cloud);
        
        firstSectionHeader = (LinearLayout) createSectionHeader(firstSection);
        
        itemContainer.addView(firstSectionHeader);
        
        cloudSpaceItem = createSettingItem(this, getString(R.string.system_detail_space), getString(R.string.setting_cloud_space), true, "settings_cloud_space"); 
        
        itemContainer.addView(cloudSpaceItem);
        
        // The notify row and the cloud-space action in onClick both depend on
        // SystemUtil.isSupported().
        if (SystemUtil.isSupported())
        {
        	//notify item
        	notifyItem = createSettingItem(this,getString(
        			R.string.setting_keep_notify_info_item),
                    getString(R.string.setting_keep_notify_info_item_intro),
                    false, "settings_notify");
        	
        	notifySwitch = (Switch)(notifyItem.findViewById(R.id.setting_switch));
        	
        	// The listener is attached before setChecked, so restoring a stored value that differs
        	// from the switch's current state also calls the listener; the stored value defaults
        	// to on when nothing is saved.
        	notifySwitch.setOnCheckedChangeListener(new NotifySwitchChangeListener(this));
        	
        	notifySwitch.setChecked(syncSettingsPrefs.getBoolean("notification_show", true));
        	
        	itemContainer.addView(notifyItem);
        }
        
        // battery item 
        batteryItem = createSettingItem(this,getString(
        		R.string.setting_item_battery_charging),
                getString(R.string.setting_item_battery_charging_ann_new),
                false, "settings_battery");
        
        batterySwitch = (Switch) batteryItem.findViewById(R.id.setting_switch);
        
        // Same order as the notify switch: listener first, then the stored need_battery_condition
        // value, which defaults to true.
        batterySwitch.setOnCheckedChangeListener(new BatterySwitchChangeListener(this));
        
        batterySwitch.setChecked(syncSettingsPrefs.getBoolean("need_battery_condition", true));
        
        itemContainer.addView(batteryItem);
        String deviceNameTitle = getString(R.string.setting_device_name_label);
        // 第一个参数为SharedPreferences文件名称，第二个参数为指定操作模式
        
        deviceNamePrefs = getSharedPreferences("deviceNameSp", Context.MODE_PRIVATE);
        
        // 取出名字为 deviceName的字符串，如果取不到返回"0"
        savedDeviceName = deviceNamePrefs.getString("deviceName", "0");
        
        // The default "0" means nothing was saved, so the device's default name is shown instead;
        // any other stored string, empty included, is shown as it is.
        if ((savedDeviceName == null) || (savedDeviceName.equals("0")) )
        {
            deviceName = SystemUtil.getDefaultDeviceName();
        }
        else
        {
            deviceName = savedDeviceName;
        }
        
        // This tag string must exactly match the one onClick compares for the device-name row.
        deviceNameItem = createSettingItem(this, deviceNameTitle, deviceName, true, "settings_devuce_name");
        
        itemContainer.addView(deviceNameItem);
        
        String secondSection = resource.getString(R.string.setting_section_device);
        
        secondSectionHeader = (LinearLayout) createSectionHeader(secondSection);
        
        itemContainer.addView(secondSectionHeader);
        
        // 判断设备中是否存在FeedBack
        if (CommonUtil.isActivityAvailable(SettingActivityCustom.this,
                "com.huawei.phoneservice.FEEDBACK", "com.huawei.phoneservice"))
        {
            // feedback item
            itemContainer.addView(createSettingItem(this, getString(R.string.setting_feedback), null, true, "settings_feed_back"));
        }
        
        // update item
        itemContainer.addView(createSettingItem(this, getString(R.string.setting_item_check_update), null, true, "settings_update"));
        
        // about item
        itemContainer.addView(createSettingItem(this, getString(R.string.setting_about), null, true, "settings_about"));
        
        // 进入页面时后台实时发请求获取空间信息做缓存
        startSpaceQuery();
        
        // 设置显示云空间总大小和可用大小
        updateCloudSpaceInfo();
        
        // Registered at most once per instance, with LocalBroadcastManager, so only broadcasts
        // sent through it inside this process arrive; onDestroy unregisters it.
        if (hiCloudReceiver == null)
        {
            hiCloudReceiver = new SettingActivityCustom$HiCloudReceiver(SettingActivityCustom.this);
            IntentFilter intents = new IntentFilter();
            intents.addAction("com.huawei.android.hicloud.intent.HISYNCSETTING");
            // 添加接收总卸载广播
            intents.addAction("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED");
            
            LocalBroadcastManager.getInstance(this).registerReceiver(hiCloudReceiver,
                    intents);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        AccountStateManager.getInstance().removeActivity(this);
        
        if (hiCloudReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(hiCloudReceiver);
        }
        
        // 如果空间查询任务还未执行结束,将查询任务终止
        if (null != spaceQueryTask)
        {
            spaceQueryTask.cancel(true);
        }
        
        // 如果progressBar还存在,dismiss掉
        if (null != progressDialog)
        {
            // Both dialogs are dismissed and cleared here so none stays attached to the destroyed
            // activity's window.
            progressDialog.dismiss();
            progressDialog = null;
        }
        
        if (null != updateDialog)
        {
            updateDialog.dismissDialogs();
            updateDialog = null;
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Cleared so the receiver stops showing UI and the next onResume refreshes the cloud
        // space.
        resumed = false;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Runs only after a pause: the cached sizes are shown first, then a new background query
        // starts.
        if (resumed == false)
        {
            updateCloudSpaceInfo();
            startSpaceQuery();
        }
        resumed = true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Dispatch is on resultCode, not requestCode, and result 1 must carry an Intent because
        // data is read without a null check; a non-null name updates the row and is written at
        // once with commit().
        switch (resultCode)
        {
        case 1:
        {
            String name = data.getStringExtra("DeviceName");
            if (name != null)
            {
                deviceName = name;
                TextView devideNamerTW = (TextView) deviceNameItem.findViewById(R.id.param_view);
                devideNamerTW.setText(name);
                SharedPreferences.Editor mSharedPreferencesEditor = deviceNamePrefs.edit();
                mSharedPreferencesEditor.putString("deviceName", name);
                mSharedPreferencesEditor.commit();
            }
            break;
        }
        
        default:
            break;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent();
            intent.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }
    
	private void startSpaceQuery()
    {
        // Each call runs a new QueryCloudSpaceTask with this activity as its argument; it is
        // called from onCreate and from onResume after a pause.
        new QueryCloudSpaceTask(SettingActivityCustom.this).execute(new Void[] {});
    }
    
    public final void setDeviceName(String name)
    {
        // Does nothing for null or for a name equal to the one loaded in onCreate; otherwise it
        // updates deviceName, the row text and the stored value the same way onActivityResult
        // does.
        if (name != null && !name.equals(savedDeviceName))
        {
            deviceName = name;
            TextView devideNamerTW = (TextView) deviceNameItem.findViewById(R.id.param_view);
            devideNamerTW.setText(name);
            SharedPreferences.Editor mSharedPreferencesEditor = deviceNamePrefs.edit();
            mSharedPreferencesEditor.putString("deviceName", name);
            mSharedPreferencesEditor.commit();
        }
    }
    
    private void updateCloudSpaceInfo()
    {
        TextView cloudSpaceTW = null;
        String startSizeStr = null;
        String endSizeStr = null;
        long totalSize = 0;
        long availableSize = 0;
        
        final String SETTING_CLOUD_SPACE_SP_NAME = "com.huawei.android.ds_spcace_detail_cache";
        final String TOTAL_CLOUD_SPASE_SIZE = "cloudSpaceTotalSize";
        final String AVAILABLE_CLOUD_SPACE_SIZE = "cloudSpaceAvailableSize";
        
        /**
         * 从shareferences里取总的云空间大小和剩余大小,这两个字段的默认值统一为-1
         * 如果取出来的并不小于0说明获取到值了,否则说明sp里没有存值
         */
        SharedPreferences sp = this.getSharedPreferences(SETTING_CLOUD_SPACE_SP_NAME, Context.MODE_PRIVATE);
        // -1 marks a missing value, and both sizes must be at least 0 for the cached pair to be
        // shown: total 0 with available 0 is still shown, while a stored total with no stored
        // available leaves the summary unchanged.
        totalSize = sp.getLong(TOTAL_CLOUD_SPASE_SIZE, -1);
        availableSize = sp.getLong(AVAILABLE_CLOUD_SPACE_SIZE, -1);
        if (totalSize >= 0 && availableSize >= 0)
        {
            startSizeStr = CommonUtil.formatFileSize(this, totalSize);
            endSizeStr = CommonUtil.formatFileSize(this, availableSize);
            
            if (cloudSpaceItem != null)
            {
                cloudSpaceTW = (TextView) cloudSpaceItem.findViewById(R.id.param_view);
                // The two formatted sizes fill the cloud_space string's placeholders, total first
                // and available second.
                cloudSpaceTW.setText(getString(R.string.cloud_space,
                        startSizeStr, endSizeStr));
            }
        }
        // Offline, the cached figures just set are replaced by the unlogin text and a toast; this
        // branch uses cloudSpaceItem without a null check, so that row must already exist, as it
        // does after onCreate.
        if(!SystemUtil.isNetworkAvailable(this))
        {
        	cloudSpaceTW = (TextView) cloudSpaceItem.findViewById(R.id.param_view);
            cloudSpaceTW.setText(getResources().getString(
            		R.string.setting_cloud_space_detail_unlogin));
            
            Toast.makeText(this, R.string.service_net_null,
        			Toast.LENGTH_SHORT).show();
        }else{
        
        CloudSpaceUtil cloudSpace = CloudSpaceUtil.getInstance();
        
        // The listener is set before refreshSpaceInfo so the refresh reports to this activity;
        // each call installs a new callback on the shared CloudSpaceUtil instance.
        cloudSpace.setListener(new CloudSpaceQueryCallback(this));
        
        cloudSpace.refreshSpaceInfo();
       }
    }
    
	private View createSectionHeader(String headerStr)
    {
        LayoutInflater layout = LayoutInflater.from(this);

    	View header = null;

        // Inflated without a parent, so the root's XML layout parameters aren't applied and
        // addView in onCreate gives it the container's defaults.
        header = layout.inflate(R.layout.newhisync_setting_listheader, null);
        
        ((TextView)(header.findViewById(R.id.header_text))).setText(headerStr);
        
        return header;
    }
    
    private View createSettingItem(Context context, String title,
            String summary, boolean arrowsVisible, String tag)
    {
    	LayoutInflater layout = LayoutInflater.from(context);
    	
        View item = layout.inflate(R.layout.newhisync_setting_listitem, null);
        ImageView arrowVw = (ImageView) item.findViewById(R.id.arrow_imageview);
        Switch switchBtn = (Switch) item.findViewById(R.id.setting_switch);
        // A true arrowsVisible makes a navigation row showing the arrow; false makes a switch row
        // with the arrow removed.
        switchBtn.setClickable(true);
        
        if (arrowsVisible)
        {
            arrowVw.setVisibility(View.VISIBLE);
            switchBtn.setVisibility(View.GONE);
        }
        else if (!arrowsVisible)
        {
            arrowVw.setVisibility(View.GONE);
            switchBtn.setVisibility(View.VISIBLE);
        }
        
        ((TextView) item.findViewById(R.id.title)).setText(title);
        
        TextView summaryview = (TextView) item.findViewById(R.id.param_view);
        
        // A null summary leaves the summary view's visibility as the layout sets it.
        if (summary != null)
        {
        	summaryview.setVisibility(View.VISIBLE);
        	summaryview.setText(summary);
        }
        // The tag is how onClick tells rows apart, and every row, switch rows included, sends its
        // clicks to this activity.
        item.setTag(tag);
        item.setOnClickListener(this);
        return item;
    }
    
    @Override
    public void onClick(View v)
    {
        // Tags not matched below, such as settings_notify and settings_battery, fall through with
        // no action; those rows act only through their switches.
        String tag = (String) v.getTag();
        
        if ("settings_cloud_space".equals(tag))
        {
            if(SystemUtil.isSupported())
            {
            	// jumping to SpaceDetailActivity
            	Intent spaceIntent = new Intent(this, SpaceDetailActivity.class);
            	startActivity(spaceIntent);
            }
        }
        else if ("settings_devuce_name".equals(tag))
        {
            // jumping to RenameDeviceActivity
            Intent spaceIntent = new Intent();
            spaceIntent.putExtra("DeviceName", deviceName);
            spaceIntent.setClass(this, RenameDeviceActivity.class);
            // Request code 2; the returned name is applied in onActivityResult when the result
            // code is 1.
            startActivityForResult(spaceIntent, 2);
        }
        else if ("settings_feed_back".equals(tag))
        {
            // jumping to FeedBack
            BackupUtils.suggestFeedback(SettingActivityCustom.this);
        }
        else if ("settings_update".equals(tag))
        {
            // 当前无网络时提示无可用网络
            if(!SystemUtil.isNetworkAvailable(this))
            {
                Toast.makeText(SettingActivityCustom.this,
                		R.string.service_net_null, Toast.LENGTH_SHORT).show();
            }
            else 
            {
                AppInfoUtil.setAppContext(this);
                // The spinner stays open until the receiver handles a settingUpdate or
                // noNeedUpdate broadcast, a broadcast arrives while offline, or onDestroy runs;
                // being cancelable, it can also be closed by the user.
                progressDialog = new ProgressDialog(SettingActivityCustom.this);
                progressDialog.setMessage(getString(R.string.checking_version_status));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.show();
                UpdateChecker upDateChecker = new UpdateChecker(SettingActivityCustom.this);
                upDateChecker.checkUpdateAsync(HiSyncConfig.getCheckUrl(), 1);
            }
            // jumping to "Check New Version"
        }
        else if ("settings_about".equals(tag))
        {
            // jumping to AboutActivity
            Intent spaceIntent = new Intent(this, AboutActivity.class);
            startActivity(spaceIntent);
        }
    }
}
