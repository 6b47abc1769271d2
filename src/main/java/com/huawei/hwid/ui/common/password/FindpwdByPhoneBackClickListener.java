package com.huawei.hwid.ui.common.password;

import android.view.View;

/**
 * Back button handler for FindpwdbyPhonenumberActivity; a click takes the same path as the system
 * back key.
 */
final class FindpwdByPhoneBackClickListener implements View.OnClickListener {

    /**
     * The activity this Listener is bound with.
     */
    final FindpwdbyPhonenumberActivity activity;

    /**
     * Constructor
     * @param act The activity this Listener is bound with
     */
    FindpwdByPhoneBackClickListener(FindpwdbyPhonenumberActivity act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
