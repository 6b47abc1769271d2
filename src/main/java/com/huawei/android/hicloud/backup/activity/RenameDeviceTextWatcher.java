/*
 * Watches the device-name field. Any edit clears the field's error indicator before the text
 * changes. Afterwards, the confirm button is enabled unless mIsPad is set.
 */
package com.huawei.android.hicloud.backup.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class RenameDeviceTextWatcher implements TextWatcher {
    final RenameDeviceActivity activity;

    RenameDeviceTextWatcher(RenameDeviceActivity renameDeviceActivity) {
        this.activity = renameDeviceActivity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.activity.mNameInput.setError(null);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabling only goes one way here; this watcher never disables the button, even when the
        // field becomes empty.
        if (!this.activity.mIsPad) {
            this.activity.mConfirmBtn.setEnabled(true);
        }
    }
}
