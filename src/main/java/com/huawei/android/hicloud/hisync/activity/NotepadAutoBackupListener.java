/*
 * Reacts to a change that writes "notepad_need_wifi_condition". Turning it off is not applied here
 * but goes to a confirmation dialog; turning it on saves true at once and resets the notepad
 * auto-backup timer.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.widget.CompoundButton;

import com.huawei.android.hicloud.backup.utils.BackupUtils;

final class NotepadAutoBackupListener implements CompoundButton.OnCheckedChangeListener {
    final NotepadActivity activity;

    NotepadAutoBackupListener(NotepadActivity notepadActivity) {
        this.activity = notepadActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            NotepadActivity.showConfirmDialog(this.activity, this.activity);
        } else {
            // The commit comes before the timer reset, so the new value is already stored when
            // setAutoBackupTimerNetconnection runs.
            this.activity.syncPrefs.edit().putBoolean("notepad_need_wifi_condition", isChecked).commit();
            BackupUtils.setAutoBackupTimerNetconnection(this.activity, "notepad");
        }
    }
}
