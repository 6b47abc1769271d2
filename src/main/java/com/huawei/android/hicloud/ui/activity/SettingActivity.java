/*
 * Settings screen that shows the device name, two sync switches and rows leading to cloud space,
 * backup, an update check and the about screen. onCreate builds the action bar, reads two
 * preference files, fills the views and makes this activity the click and checked-change listener
 * of each row and switch; onClick and onCheckedChanged then dispatch on the view id. The switches
 * mirror boolean keys in the sync settings preferences, and the device name is cached under
 * "deviceName", with "0" as the marker for a name not yet stored. Leaving through the home item or
 * key code 4 opens NewHiSyncSettingActivity and finishes this one.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.app.ActionBarEx;
import com.huawei.android.hicloud.HicloudApplication;
import com.huawei.android.hicloud.common.account.AccountUtil;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.task.query.QueryDeviceNameTask;
import com.huawei.android.hicloud.ui.uiextend.AccountStateManager;
import com.huawei.android.hicloud.update.UpdateManager;
import com.huawei.android.hicloud.util.CloudSpaceUtil;
import com.huawei.android.hicloud.util.CommonUtil;
import com.huawei.android.hicloud.util.SystemUtil;
import com.huawei.android.hicloud.util.ViewUtil;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Last known device name; setDeviceName compares against it to skip redundant writes, and
     * onClick passes it to the rename screen as the "DeviceName" extra.
     */
    private String deviceName = null;
    private TextView deviceNameText;
    private CompoundButton batteryConditionSwitch;
    private CompoundButton notificationSwitch;
    private SharedPreferences deviceNamePrefs;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout cloudSpaceLayout;
    TextView cloudSpaceText;
    private RelativeLayout renameDeviceLayout;
    private RelativeLayout backupLayout;
    private SharedPreferences syncSettingsPrefs;
    private RelativeLayout cloudSpaceArrow;
    TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String title = null;
        super.onCreate(savedInstanceState);
        // Orientation is fixed only when the application reports isWifiNeeded as false.
        if (!HicloudApplication.getInstance().isWifiNeeded()) {
            setRequestedOrientation(1);
        }
        getWindow().setFlags(16777216, 16777216);
        // Registration with AccountStateManager is paired with removeActivity in onDestroy.
        AccountStateManager.getInstance().addActivity(this);
        title = getResources().getString(2131427773);
        // Below SDK 11 no action bar is set up, only the plain theme; otherwise the title is set
        // and either a start icon or an up arrow is shown before the shared bar style is applied.
        if (SystemUtil.getSdkVersion() < 11) {
            setTheme(android.R.style.Theme);
        } else {
            ActionBar bar = getActionBar();
            if (bar != null) {
                if (title != null) {
                    bar.setTitle(title);
                }
                if (SystemUtil.supportsActionBarEx()) {
                    ActionBarEx.setStartIcon(bar, false, null, null);
                } else {
                    bar.setDisplayHomeAsUpEnabled(true);
                }
                CommonUtil.setActionBarStyle(bar);
            }
        }
        setContentView(com.huawei.android.hicloud.R.layout.hisync_setting_layout);
        // Both preference fields are read again in onResume, onConfigurationChanged and the
        // listeners, so they must be assigned before any of those runs.
        syncSettingsPrefs = getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
        deviceNamePrefs = getSharedPreferences("deviceNameSp", 0);
        // The query runs in the background while onCreate goes on, so the cached or default name
        // below is what appears first.
        new QueryDeviceNameTask(this).execute(new Void[0]);
        cloudSpaceLayout = (RelativeLayout) ViewUtil.findView(this, 2131755400);
        cloudSpaceArrow = (RelativeLayout) ViewUtil.findView(this, 2131755404);
        renameDeviceLayout = (RelativeLayout) ViewUtil.findView(this, 2131755407);
        backupLayout = (RelativeLayout) ViewUtil.findView(this, 2131755411);
        helpLayout = (RelativeLayout) ViewUtil.findView(this, 2131755413);
        aboutLayout = (RelativeLayout) ViewUtil.findView(this, 2131755415);
        cloudSpaceText = (TextView) ViewUtil.findView(this, 2131755403);
        summaryText = (TextView) ViewUtil.findView(this, 2131755190);
        deviceNameText = (TextView) ViewUtil.findView(this, 2131755410);
        deviceName = deviceNamePrefs.getString("deviceName", "0");
        TextView textView = deviceNameText;
        // "0" means no name has been stored yet
        textView.setText("0".equals(deviceName) ? SystemUtil.getDefaultDeviceName() : deviceName);
        notificationSwitch = (CompoundButton) ViewUtil.findView(this, 2131755405);
        batteryConditionSwitch = (CompoundButton) ViewUtil.findView(this, 2131755406);
        // Both switches default to on when a key is absent, and they are set before the listeners
        // are attached at the end of onCreate, so these initial values are not written back.
        notificationSwitch.setChecked(syncSettingsPrefs.getBoolean("notification_show", true));
        batteryConditionSwitch.setChecked(syncSettingsPrefs.getBoolean("need_battery_condition", true));
        // Only account type 1 gets the cloud space row; for any other type the row is hidden and
        // never gets the click listener, so the SpaceDetailActivity case in onClick cannot be
        // reached.
        if (AccountUtil.getInstance(this).getAccountType() == 1) {
            cloudSpaceLayout.setClickable(true);
            cloudSpaceLayout.setOnClickListener(this);
            cloudSpaceArrow.setVisibility(View.VISIBLE);
            cloudSpaceLayout.setVisibility(View.VISIBLE);
        } else {
            cloudSpaceLayout.setClickable(false);
            cloudSpaceArrow.setVisibility(View.GONE);
            cloudSpaceLayout.setVisibility(View.GONE);
        }
        backupLayout.setVisibility(View.VISIBLE);
        backupLayout.setOnClickListener(this);
        renameDeviceLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        batteryConditionSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared UpdateManager, which the help row's update check gives this activity
        // as context, and drops the AccountStateManager entry added in onCreate.
        UpdateManager.release();
        AccountStateManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the value in case it changed while paused; CompoundButton calls its listener
        // only on an actual change, so a changed value is committed again with the same value
        // through onCheckedChanged.
        if (notificationSwitch != null) {
            notificationSwitch.setChecked(syncSettingsPrefs.getBoolean("notification_show", true));
        }
        SharedPreferences cloudSpaceDetailPrefs = getSharedPreferences("com.huawei.android.ds_spcace_detail_cache", 0);
        // A default of -1 marks a missing value; the text changes only when both sizes are cached,
        // and zero still counts as present.
        long cloudSpaceTotalSize = cloudSpaceDetailPrefs.getLong("cloudSpaceTotalSize", -1);
        long cloudSpaceAvailableSize = cloudSpaceDetailPrefs.getLong("cloudSpaceAvailableSize", -1);
        if (cloudSpaceTotalSize >= 0 && cloudSpaceAvailableSize >= 0) {
            String cloudSpaceTotalSizeStr = CommonUtil.formatSize(this, cloudSpaceTotalSize);
            String cloudSpaceAvailableSizeStr = CommonUtil.formatSize(this, cloudSpaceAvailableSize);
            cloudSpaceText.setText(getString(2131428093, new Object[]{cloudSpaceTotalSizeStr, cloudSpaceAvailableSizeStr}));
        }
        // The refresh is requested only with a network connection, and SettingSpaceCallback
        // receives its result.
        if (SystemUtil.isNetworkConnected(this)) {
            CloudSpaceUtil cloudSpaceUtil = CloudSpaceUtil.getInstance();
            cloudSpaceUtil.setListener(new SettingSpaceCallback(this));
            cloudSpaceUtil.refreshSpaceInfo();
        }
    }

    public final void setDeviceName(String deviceName) {
        // Ignores null and a name equal to the current one; for example, current "Phone A" and new
        // "Phone A" changes nothing, while "Phone B" updates the label and commits synchronously.
        if (deviceName != null && !deviceName.equals(this.deviceName)) {
            this.deviceName = deviceName;
            deviceNameText.setText(deviceName);
            deviceNamePrefs.edit().putString("deviceName", deviceName).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled and requestCode is not checked; the new name comes from
        // the "DeviceName" extra and setDeviceName filters it.
        if (resultCode == 1) {
            setDeviceName(data.getStringExtra("DeviceName"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first event of key code 4 navigates and is consumed with true; repeats while
        // the key is held go to super.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            Intent i = new Intent();
            i.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(i);
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item navigates the same way as onKeyDown, but the method still returns super's
        // result instead of true.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent();
            i.setClass(this, NewHiSyncSettingActivity.class);
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-syncs both switches from preferences, whereas onResume re-syncs only the notification
        // switch.
        if (batteryConditionSwitch != null) {
            batteryConditionSwitch.setChecked(syncSettingsPrefs.getBoolean("need_battery_condition", true));
        }
        if (notificationSwitch != null) {
            notificationSwitch.setChecked(syncSettingsPrefs.getBoolean("notification_show", true));
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The ids match the rows looked up in onCreate: cloud space, rename, backup, help and
        // about.
        switch (v.getId()) {
            case 2131755400:
                startActivity(new Intent(this, SpaceDetailActivity.class));
                return;
            case 2131755407:
                intent = new Intent();
                intent.putExtra("DeviceName", deviceName);
                intent.setClass(this, RenameDeviceActivity.class);
                // Request code 2; onActivityResult picks up the new name when the result code is
                // 1.
                startActivityForResult(intent, 2);
                return;
            case 2131755411:
                CommonUtil.openBackupSettings(this);
                return;
            case 2131755413:
                // The help row runs UpdateManager's update check with false after giving it this
                // activity as context; without a network only a short toast is shown.
                if (SystemUtil.isNetworkConnected(this)) {
                    UpdateManager.getInstance().setContext(this);
                    UpdateManager.getInstance().checkUpdate(false);
                    return;
                }
                Toast.makeText(this, 2131427775, Toast.LENGTH_SHORT).show();
                return;
            case 2131755415:
                startActivity(new Intent(this, AboutActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case 2131755405:
                // commit writes synchronously before the method returns.
                syncSettingsPrefs.edit().putBoolean("notification_show", isChecked).commit();
                return;
            case 2131755406:
                // The battery preference is committed first, then the gallery facade is told under
                // the key "isPowerContrl", then CommonUtil reacts to the change.
                syncSettingsPrefs.edit().putBoolean("need_battery_condition", isChecked).commit();
                CloudGalleryFacade.notifySwitchChange("isPowerContrl", isChecked);
                CommonUtil.onBatteryConditionChanged(this);
                return;
            default:
                return;
        }
    }
}
