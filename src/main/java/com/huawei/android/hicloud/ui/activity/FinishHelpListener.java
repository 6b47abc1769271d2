/*
 * Click listener that closes the help screen by finishing the HelpActivity it was built with.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.View;

final class FinishHelpListener implements View.OnClickListener {
    final HelpActivity activity;

    FinishHelpListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }

}
