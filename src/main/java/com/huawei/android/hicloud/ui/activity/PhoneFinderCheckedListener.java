package com.huawei.android.hicloud.ui.activity;

import android.widget.CompoundButton;

final class PhoneFinderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneFinderActivity activity;

    PhoneFinderCheckedListener(PhoneFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles made while the switch is disabled are ignored, so onSwitchChanged runs only for an
        // enabled switch.
        if (activity.switchButton.isEnabled()) {
            PhoneFinderActivity.onSwitchChanged(activity, isChecked);
        }
    }
}
