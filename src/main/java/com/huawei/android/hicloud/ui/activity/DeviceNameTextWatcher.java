/*
 * Watches the device name field, clearing any error on the field before each change and possibly
 * enabling the save button on each change.
 */
package com.huawei.android.hicloud.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class DeviceNameTextWatcher implements TextWatcher {
    final RenameDeviceActivity activity;

    DeviceNameTextWatcher(RenameDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Any edit enables the save button, except when isEmuiActionBar is set.
        if (!activity.isEmuiActionBar) {
            activity.saveButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Clearing the error before the text changes removes a previous validation message as soon
        // as the user edits.
        activity.nameEditText.setError(null);
    }
}
