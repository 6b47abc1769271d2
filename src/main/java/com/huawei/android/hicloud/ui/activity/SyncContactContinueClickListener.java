/*
 * The continue-sync button handler. It reports "ck_continuesync_btn", cancels the dialog and then
 * resumes the delete sync through the activity. The dialog must be non-null.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.sync.util.SyncBiReporter;

final class SyncContactContinueClickListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactContinueClickListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    SyncBiReporter.report(activity.getApplicationContext(), "ck_continuesync_btn");
    dialog.cancel();
    activity.continueDeleteSync();
  }
}
