/*
 * Handles the cancel button of the missing-market prompt. A click changes no state, and the
 * AlertDialog closes itself after the button press.
 */
package com.huawei.android.hicloud.update;

import android.content.DialogInterface;

final class MarketPromptCancelListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    MarketPromptCancelListener(UpdateManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
