/*
 * When the dialog for dropping the notepad Wi-Fi condition is cancelled, turns wifiConditionSwitch
 * back on. The stored value stays unchanged because only the confirm button writes false.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

final class NotepadCancelListener implements DialogInterface.OnCancelListener {
    final NotepadActivity activity;

    NotepadCancelListener(NotepadActivity notepadActivity) {
        this.activity = notepadActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (dialog != null) {
            this.activity.wifiConditionSwitch.setChecked(true);
            dialog.cancel();
        }
    }
}
