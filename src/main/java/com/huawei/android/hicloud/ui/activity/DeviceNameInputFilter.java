/*
 * Caps the device name typed in the rename activity at 40 characters, showing a toast whenever
 * input is cut or rejected.
 */
package com.huawei.android.hicloud.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;

final class DeviceNameInputFilter implements InputFilter {
    final RenameDeviceActivity activity;

    DeviceNameInputFilter(RenameDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence result;
        int destLength = dest.length();
        // Device names are limited to 40 characters
        int keep = 40 - (destLength - (dend - dstart));
        // keep is the room left once the replaced span is removed. For example, dest length 38
        // with 2 characters replaced gives 40 - (38 - 2) = 4.
        if (keep <= 0) {
            RenameDeviceActivity.showIllegalCharacterToast(activity);
            result = "";
        } else if (keep >= end - start) {
            // Returning null tells Android to accept the source text unchanged.
            result = null;
        } else {
            RenameDeviceActivity.showIllegalCharacterToast(activity);
            // Only the first keep characters are inserted. With keep 4, a 10-character paste
            // inserts 4.
            result = source.subSequence(start, keep + start);
        }
        return result;
    }
}
