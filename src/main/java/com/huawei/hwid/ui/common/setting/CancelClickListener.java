/*
 * Click handler that finishes the PIMSettings screen directly. The working copies of the user and
 * device info are not sent, and no result of its own is set.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

/**
 * Cancel closes the screen without saving.
 */
final class CancelClickListener implements View.OnClickListener {
    final PIMSettings settings;

    CancelClickListener(PIMSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        settings.finish();
    }
}
