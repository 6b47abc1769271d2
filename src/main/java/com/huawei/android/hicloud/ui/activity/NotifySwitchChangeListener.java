/*
 * Writes the notify switch's new state to the activity's sync settings preferences on every
 * change.
 */
package com.huawei.android.hicloud.ui.activity;

import android.widget.CompoundButton;

/**
 * Notify row of SettingActivityCustom: stores "notification_show", the key the notifications read.
 */
final class NotifySwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivityCustom activity;

    NotifySwitchChangeListener(SettingActivityCustom activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit writes synchronously before returning.
        activity.syncSettingsPrefs.edit().putBoolean("notification_show", isChecked).commit();
    }
}
