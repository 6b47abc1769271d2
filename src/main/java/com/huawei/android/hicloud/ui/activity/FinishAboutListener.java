/*
 * Click listener that closes the about screen by finishing the AboutActivity it was built with.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.View;

final class FinishAboutListener implements View.OnClickListener {
    final AboutActivity activity;
    FinishAboutListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }

}
