/*
 * Passes changes of the phone finder switch to switchPhoneFinder, but only while the switch is
 * enabled. A checked change that arrives while it is disabled is not acted on.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

final class PhoneFinderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final PhoneFinderActivity activity;

    PhoneFinderSwitchListener(PhoneFinderActivity phoneFinderActivity) {
        this.activity = phoneFinderActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.activity.phoneFinderSwitch.isEnabled()) {
            PhoneFinderActivity.switchPhoneFinder(this.activity, isChecked);
        }
    }
}
