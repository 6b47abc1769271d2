/*
 * A generic dialog cancel button that ends the check through doCancel without dismissing anything
 * itself.
 */
package com.huawei.hwid.ui.common.checkid;

import android.content.DialogInterface;

/**
 * The dialog's cancel button ends the check as cancelled.
 */
final class DefaultCancelClickListener implements DialogInterface.OnClickListener {
    final CheckIdentityActivity activity;

    DefaultCancelClickListener(CheckIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.doCancel();
    }
}
