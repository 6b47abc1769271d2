/*
 * Click handler for the help screen's close view. It only finishes the HelpActivity it was built
 * with.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

final class HelpCloseListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpCloseListener(HelpActivity helpActivity) {
        this.activity = helpActivity;
    }

    @Override
    public final void onClick(View arg0) {
        this.activity.finish();
    }
}
