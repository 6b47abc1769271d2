/*
 * A button handler that reports "ck_mandata_afterdel", resets the sync view and cancels the
 * dialog, then calls updateAfterDelete with false. The dialog must be non-null.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.sync.util.SyncBiReporter;

final class SyncContactDeleteDataClickListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactDeleteDataClickListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    SyncBiReporter.report(activity.getApplicationContext(), "ck_mandata_afterdel");
    activity.resetSyncView();
    dialog.cancel();
    SyncContactActivity.updateAfterDelete(activity, false);
  }
}
