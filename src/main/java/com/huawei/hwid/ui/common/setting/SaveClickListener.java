/*
 * Save-button handler with three outcomes, checked in order. A nickname with a space shows the
 * illegal-nickname message, any change runs saveSettings, and with nothing changed the screen
 * finishes without a result of its own.
 */
package com.huawei.hwid.ui.common.setting;

import android.view.View;

/**
 * Save: a nickname with a space is refused, changes are saved, and with no change the screen
 * closes.
 */
final class SaveClickListener implements View.OnClickListener {
    final PIMSettings settings;

    SaveClickListener(PIMSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        if (PIMSettings.nicknameContainsSpace(settings)) {
            PIMSettings.showNicknameIllegal(settings);
        } else if (PIMSettings.hasChanges(settings)) {
            PIMSettings.saveSettings(settings);
        } else {
            settings.finish();
        }
    }
}
