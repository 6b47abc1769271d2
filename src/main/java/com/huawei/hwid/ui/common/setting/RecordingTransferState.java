/*
 * Text watcher that writes the trimmed device name into workingDeviceInfo after each edit; the
 * other two TextWatcher callbacks do nothing.
 */
package com.huawei.hwid.ui.common.setting;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the device name field into the working device info.
 */
final class RecordingTransferState implements TextWatcher {
    final PIMSettings settings;

    RecordingTransferState(PIMSettings settings) {
        this.settings = settings;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // When no device info is being edited this is null, and the edit stays only in the field.
        if (settings.workingDeviceInfo != null) {
            settings.workingDeviceInfo.setDeviceAliasName(editable.toString().trim());
        }
    }
}
