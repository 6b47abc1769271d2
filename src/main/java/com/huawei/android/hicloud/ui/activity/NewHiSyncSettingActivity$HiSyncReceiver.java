/*
 * Routes each registered action to one NewHiSyncSettingActivity method, mostly static helpers that
 * take the activity; unlisted actions are ignored. Each branch calls equals on the constant, so a
 * null action matches nothing.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

/**
 * Receives the local broadcasts that NewHiSyncSettingActivity registers in initLoggedInViews and
 * applies each one to the screen. LocalBroadcastManager delivers on the main thread.
 */
public class NewHiSyncSettingActivity$HiSyncReceiver extends BroadcastReceiver {
    final NewHiSyncSettingActivity activity;

    public NewHiSyncSettingActivity$HiSyncReceiver(NewHiSyncSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.huawei.android.hicloud.intent.DELETENUM".equals(action)) {
            // Only allowContinue equal to 1 updates the contact row; a missing extra reads as 0
            // and does nothing.
            if (intent.getIntExtra("allowContinue", 0) == 1) {
                NewHiSyncSettingActivity.updateContactItemStatus(this.activity);
            }
        } else if ("com.huawei.hicloud.intent.getphotourl".equals(action)) {
            NewHiSyncSettingActivity.refreshUserInfo(this.activity);
        } else if ("com.huawei.hicloud.intent.getlocaluserphoto".equals(action)) {
            NewHiSyncSettingActivity.updatePhotoBitmap(this.activity, intent);
            // The new bitmap is stored first so that refreshUserPhoto draws it.
            this.activity.refreshUserPhoto();
        } else if ("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT".equals(action)
                || "com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL".equals(action)
                || "com.huawei.hicloud.intent.phoneFinderClose".equals(action)) {
            // The switch state is read back from the preferences, not from the intent.
            Message msg = Message.obtain();
            msg.what = 103;
            // obj is a Boolean: a stored 1 gives true, and any other value or a missing entry
            // (read as 0) gives false.
            msg.obj = 1 == this.activity.prefs.getInt("phone_finder_switch_status", 0);
            // Called directly, so the message is handled at once on the receiving thread rather
            // than queued.
            this.activity.handleMessage(msg);
        } else if ("com.huawei.android.hicloud.intent.PHONEFINDER_LOGOFF_DEREGISTRATION_COMPLETED".equals(action)) {
            NewHiSyncSettingActivity.clearAccountSessionAndSync(this.activity);
        } else if ("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED".equals(action)) {
            NewHiSyncSettingActivity.refreshModuleFromIntent(this.activity, intent);
        } else if ("com.huawei.hicloud.intent.action.CLOUDALBUM_STATUS".equals(action)) {
            NewHiSyncSettingActivity.handleCloudAlbumStatus(this.activity, intent);
        } else if ("com.huawei.hicloud.intent.action.SPACE_NOT_ENOUGH".equals(action)) {
            this.activity.updateSyncStatus(0);
        } else if ("com.huawei.android.hicloud.intent.action.WLAN_HOTSPOT".equals(action)) {
            NewHiSyncSettingActivity.updateNeedWifiTip(this.activity, intent);
        } else if ("com.huawei.hicloud.intent.EXIT".equals(action)) {
            this.activity.finish();
        } else if ("com.huawei.hicloud.intent.USERINFO_CHANGE".equals(action)) {
            NewHiSyncSettingActivity.updateLoginUserName(this.activity, intent);
        }
    }
}
