package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Back button handler for FindpwdByHwIdActivity; a click takes the same path as the system back
 * key.
 */
final class FindpwdBackClickListener implements View.OnClickListener {

    /**
     * The activity this Listener is bound with.
     */
    final FindpwdByHwIdActivity activity;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     */
    FindpwdBackClickListener(FindpwdByHwIdActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
