/*
 * Click handler that closes the given PolicyActivity by calling finish on it, whatever view was
 * clicked.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

final class PolicyCloseListener implements View.OnClickListener
{
    final PolicyActivity activity;

    PolicyCloseListener(final PolicyActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        this.activity.finish();
    }
}
