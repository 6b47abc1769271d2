/*
 * Keeps the update dialog's "no update" check box in step with the "noNeedUpdateVersion"
 * preference, which UpdateDialogManager reads to pre-tick the box.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.huawei.android.util.UpdateItem;

final class NoUpdateCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final UpdateItem updateInfo;

    final UpdateDialogManager owner;

    NoUpdateCheckListener(final UpdateDialogManager updateDialogManager, final UpdateItem updateItem) {
        this.owner = updateDialogManager;
        this.updateInfo = updateItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = this.owner.preferences.edit();
        // Ticking stores this update's version. Unticking stores "0", the same default the dialog
        // reads when nothing is saved, so the box then starts unticked.
        if (isChecked) {
            editor.putString("noNeedUpdateVersion", this.updateInfo.getVersion());
        } else {
            editor.putString("noNeedUpdateVersion", "0");
        }
        editor.commit();
    }
}
