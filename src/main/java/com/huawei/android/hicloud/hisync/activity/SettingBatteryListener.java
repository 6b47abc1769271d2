/*
 * Handles the battery-check switch on SettingActivity: stores its new state in the activity's sync
 * preferences, passes it to AppInfoUtil under the isPowerContrl key, then reschedules the
 * auto-backup timers.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.backup.utils.BackupUtils;
import com.huawei.android.util.AppInfoUtil;

final class SettingBatteryListener implements CompoundButton.OnCheckedChangeListener
{
    final SettingActivity activity;

    SettingBatteryListener(final SettingActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        // commit writes synchronously, so the new value is stored before the timers below are
        // rescheduled.
        this.activity.syncSettingsPrefs.edit().putBoolean("need_battery_condition", isChecked).commit();
        AppInfoUtil.notifySwitchChange2("isPowerContrl", isChecked);
        BackupUtils.setAllAutoBackupTimerNetconnection(this.activity);
    }
}
