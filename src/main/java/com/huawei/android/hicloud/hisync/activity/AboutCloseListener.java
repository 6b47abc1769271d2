/*
 * Click handler that closes the given AboutActivity by calling finish on it, whatever view was
 * clicked.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutCloseListener(final AboutActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        this.activity.finish();
    }
}
