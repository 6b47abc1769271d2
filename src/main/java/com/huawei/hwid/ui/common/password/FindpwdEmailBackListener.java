/*
 * Click listener that turns any click on its view into onBackPressed on the held activity, so the
 * view acts like the system back key.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class FindpwdEmailBackListener implements View.OnClickListener {
    final FindpwdbyEmailActivity activity;

    FindpwdEmailBackListener(FindpwdbyEmailActivity findpwdbyEmailActivity) {
        this.activity = findpwdbyEmailActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
