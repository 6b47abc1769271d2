/*
 * Dialog button listener that cancels the dialog it was clicked in, whichever button it handles.
 */
package com.huawei.android.util;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
