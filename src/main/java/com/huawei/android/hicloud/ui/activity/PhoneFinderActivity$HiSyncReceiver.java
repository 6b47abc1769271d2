/*
 * Reflects the outcome of the phone-finder request in the owning activity through local
 * broadcasts. It handles three actions, and any other action is ignored. A result action with the
 * success extra checks the switch, shows the "on" status label and reports an event. A result
 * action without it unchecks the switch and shows a toast. A device-deleted action unchecks the
 * switch and shows a toast. An open-authorization failure stores status 0, unchecks the switch and
 * clears the account. The receiver works directly on the activity's package-private fields:
 * switchButton, statusText, preferences and activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.huawei.android.hicloud.common.account.AccountCleaner;
import com.huawei.android.hicloud.common.account.AccountInfoStrategy;
import com.huawei.android.hicloud.ui.report.CloudAlbumReport;
import com.huawei.android.hicloud.util.LogUtil;
import com.huawei.android.hicloud.util.PrefsUtil;
import com.huawei.android.util.AppInfoUtil;

public class PhoneFinderActivity$HiSyncReceiver extends BroadcastReceiver {
    /**
     * The activity whose views and preferences are changed in place. Every branch expects its
     * switchButton to be non-null.
     */
    final PhoneFinderActivity activity;
    
    public PhoneFinderActivity$HiSyncReceiver(PhoneFinderActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            String action = intent.getAction();
            if(action != null) {
                try {
                    if("com.huawei.android.hicloud.intent.PHONEFINDER_RESULT".equals(action)) {
                        // A missing extra reads as false, so it takes the failure branch.
                        if(intent.getBooleanExtra("phonefinder_result", false)) {
                            if(LogUtil.isLoggable(Log.DEBUG)) {
                                LogUtil.logDebug("PhoneFinderActivity", "ACTION_PHONEFINDER_RESULT= true");
                            }

                            this.activity.switchButton.setChecked(true);
                            this.activity.switchButton.setEnabled(true);
                            // Label type 6 is the same label updateTexts shows when the stored
                            // status is 1.
                            this.activity.statusText.setText(AppInfoUtil.getLayoutLabelByType(this.activity.activity, 6));
                            // When the screen was opened from a push notification, the event is
                            // reported with extra report info. Otherwise a plain open event is
                            // reported.
                            if(this.activity.isFromPushNotification()) {
                                PrefsUtil.reportEventWithExtra(this.activity, "CLOUDBACKUP_CLICK_FINDMYPHONE_SWTICH_ON", "1", CloudAlbumReport.getReportInfo(this.activity));
                            } else {
                                PrefsUtil.reportEvent(this.activity.activity, "CLOUDBACKUP_OPEN_PHONEFINDER", "1");
                            }
                        } else {
                            if(LogUtil.isLoggable(Log.DEBUG)) {
                                LogUtil.logDebug("PhoneFinderActivity", "ACTION_PHONEFINDER_RESULT= false");
                            }

                            this.activity.switchButton.setChecked(false);
                            this.activity.switchButton.setEnabled(true);
                            // The status text is not changed here, so it keeps whatever label it
                            // had before.
                            Toast.makeText(this.activity.activity, 2131427466, Toast.LENGTH_LONG).show();
                        }
                    } else if("com.huawei.android.hicloud.intent.PHONEFINDER_DEVICE_DEL".equals(action)) {
                        // This branch changes only the views. The stored
                        // "phone_finder_switch_status" is left as it is.
                        this.activity.switchButton.setEnabled(false);
                        this.activity.switchButton.setChecked(false);
                        this.activity.switchButton.setEnabled(true);
                        Toast.makeText(this.activity.activity, 2131427465, Toast.LENGTH_LONG).show();
                    } else if("com.huawei.android.hicloud.intent.PHONEFINDER_OPEN_AUTH_FAILE".equals(action)) {
                        if(LogUtil.isLoggable(Log.DEBUG)) {
                            LogUtil.logDebug("PhoneFinderActivity", "ACTION_PHONEFINDER_OPEN_AUTH_FAILE");
                        }

                        // The value is committed synchronously, so a later initSwitch, for example
                        // after a configuration change, reads 0 and shows the switch off and
                        // enabled.
                        this.activity.preferences.edit().putInt("phone_finder_switch_status", 0).commit();
                        this.activity.switchButton.setChecked(false);
                        this.activity.switchButton.setEnabled(true);
                        // A null callback is passed, so nothing is called back when the account
                        // clearing finishes.
                        AccountCleaner.getInstance().clearAccount(context, (AccountInfoStrategy.AuthAccountCallback) null);
                    }
                } catch(RuntimeException e) {
                    LogUtil.logError("PhoneFinderActivity", "intent serializable error");
                } catch(Exception e) {
                    LogUtil.logError("PhoneFinderActivity", "intent serializable error");
                }

            }
        }
    }
}
