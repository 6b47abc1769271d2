/*
 * Click handler that closes the given RecordingActivity by calling finish on it, whatever view was
 * clicked.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.view.View;

final class RecordingCloseListener implements View.OnClickListener
{
    final RecordingActivity activity;
 
    RecordingCloseListener(final RecordingActivity activity)
    {
        this.activity = activity;
    }
 
    public final void onClick(final View v)
    {
        this.activity.finish();
    }
}
