/*
 * Click listener that sends any click on its view to onBackPressed on the held
 * FindpwdTypeActivity.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class FindpwdTypeBackListener implements View.OnClickListener {
    final FindpwdTypeActivity activity;

    FindpwdTypeBackListener(FindpwdTypeActivity findpwdTypeActivity) {
        this.activity = findpwdTypeActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
