/*
 * Limits the length of the rename field and shows the activity's toast whenever input is refused
 * or cut.
 */
package com.huawei.android.hicloud.backup.activity;

import android.text.InputFilter;
import android.text.Spanned;

final class RenameDeviceNameFilter implements InputFilter {
    final RenameDeviceActivity activity;

    RenameDeviceNameFilter(RenameDeviceActivity renameDeviceActivity) {
        this.activity = renameDeviceActivity;
    }

    // Caps the device name at 40 characters, truncating input that would exceed it
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // This is the room left once the replaced span is removed; a 38-character name with
        // nothing selected gives 40 - 38 = 2.
        int allowEdt = 40 - (dest.length() - (dend - dstart));
        if (allowEdt <= 0) {
            RenameDeviceActivity.showToast(this.activity);
            return "";
        } else if (allowEdt >= end - start) {
            // Returning null tells the framework to accept the input unchanged.
            return null;
        } else {
            RenameDeviceActivity.showToast(this.activity);
            // Keeps only the first allowEdt characters of the insert; pasting 5 characters into a
            // 2-character gap keeps 2.
            return source.subSequence(start, allowEdt + start);
        }
    }
}
