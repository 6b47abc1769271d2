package com.huawei.hwid.ui.common.login;

import android.view.View;

// Swallows long clicks so no default long-press action runs.
final class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true reports the event as consumed.
        return true;
    }
}
