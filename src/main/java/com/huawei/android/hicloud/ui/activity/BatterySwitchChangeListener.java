/*
 * Commits the new switch state first, then notifies the gallery and CommonUtil, so the stored
 * value is already in place before either of them runs.
 */
package com.huawei.android.hicloud.ui.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.util.CommonUtil;

/**
 * Battery row of SettingActivityCustom: stores "need_battery_condition", mirrors it to the gallery
 * ("isPowerContrl") and lets the auto backup follow it, as SettingActivity's battery switch does.
 */
final class BatterySwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivityCustom activity;

    BatterySwitchChangeListener(SettingActivityCustom activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // syncSettingsPrefs belongs to the activity; commit writes synchronously before the calls
        // that follow.
        activity.syncSettingsPrefs.edit().putBoolean("need_battery_condition", isChecked).commit();
        CloudGalleryFacade.notifySwitchChange("isPowerContrl", isChecked);
        // Receives the activity as its context.
        CommonUtil.onBatteryConditionChanged(activity);
    }
}
