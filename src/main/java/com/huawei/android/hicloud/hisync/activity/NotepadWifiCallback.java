/*
 * Answers the dialog that NotepadWifiSwitchListener shows when auto backup is turned on while the
 * Wi-Fi condition is off. The positive button goes ahead with openAutoSwitch; the negative button
 * puts notepadSwitch back off.
 */
package com.huawei.android.hicloud.hisync.activity;

import com.huawei.android.hicloud.hisync.util.NewHiSyncUtil.DialogBtnEven;

final class NotepadWifiCallback implements DialogBtnEven {
    final NotepadWifiSwitchListener parent;

    NotepadWifiCallback(final NotepadWifiSwitchListener notepadWifiSwitchListener) {
        this.parent = notepadWifiSwitchListener;
    }

    @Override
    public final void onPositiveClick() {
        NotepadActivity.openAutoSwitch(this.parent.activity);
    }

    @Override
    public final void onNegativeClick() {
        this.parent.activity.notepadSwitch.setChecked(false);
    }
}
