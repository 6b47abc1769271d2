/*
 * Receives local broadcasts for the phone finder screen and applies them to the owning
 * PhoneFinderActivity. It handles three actions: the result of opening phone finder, deletion of
 * the device, and an authorization failure while opening. It writes straight to the activity's
 * package-private switch, container, status text and preferences, so those must already be set up,
 * which PhoneFinderActivity.onCreate does before registering this receiver. onDestroy unregisters
 * it.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.util.LogUtil;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.hicloud.backup.utils.BackupReportUtil;

public class PhoneFinderActivity$HiSyncReceiver extends BroadcastReceiver {
    /**
     * The owning activity, whose fields every branch of onReceive updates.
     */
    final PhoneFinderActivity activity;

    public PhoneFinderActivity$HiSyncReceiver(PhoneFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT".equals(intent.getAction())) {
            // A missing extra reads as false and takes the failure branch with its toast.
            if (intent.getBooleanExtra("phonefinder_result", false)) {
                LogUtil.debug("PhoneFinderActivity", "ACTION_PHONEFINDER_RESULT= true");
                this.activity.phoneFinderSwitch.setChecked(true);
                this.activity.phoneFinderSwitch.setEnabled(true);
                this.activity.switchContainer.setEnabled(true);
                this.activity.statusDescriptionText.setText(AppInfoUtil.getLayoutLabelByType(this.activity.activity, 6));
                // The open event is reported only on success.
                BackupReportUtil.reportKeyValue(this.activity.activity, "CLOUDBACKUP_OPEN_PHONEFINDER", "1");
            } else {
                LogUtil.debug("PhoneFinderActivity", "ACTION_PHONEFINDER_RESULT= false");
                this.activity.phoneFinderSwitch.setChecked(false);
                this.activity.phoneFinderSwitch.setEnabled(true);
                this.activity.switchContainer.setEnabled(true);
                Toast.makeText(this.activity.activity, R.string.phonefinder_open_failed_tips, Toast.LENGTH_LONG).show();
            }
        } else if ("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL".equals(intent.getAction())) {
            // This branch ends with the switch unchecked and enabled, but it does not change the
            // stored switch status.
            this.activity.phoneFinderSwitch.setEnabled(false);
            this.activity.switchContainer.setEnabled(true);
            this.activity.phoneFinderSwitch.setChecked(false);
            this.activity.phoneFinderSwitch.setEnabled(true);
            Toast.makeText(this.activity.activity, R.string.phonefinder_device_deleted_tips, Toast.LENGTH_LONG).show();
        } else if ("com.huawei.android.hicloud.intent.PHONEFINDER_OPEN_AUTH_FAILE".equals(intent.getAction())) {
            LogUtil.debug("PhoneFinderActivity", "ACTION_PHONEFINDER_OPEN_AUTH_FAILE");
            // Storing 0 means a later refreshSwitchState shows the switch off and enabled.
            this.activity.syncPrefs.edit().putInt("phone_finder_switch_status", 0).commit();
            this.activity.phoneFinderSwitch.setChecked(false);
            this.activity.phoneFinderSwitch.setEnabled(true);
            this.activity.switchContainer.setEnabled(true);
            this.activity.dealChangePasswordAbort();
        }
    }
}
