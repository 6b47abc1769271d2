/*
 * A button handler that asks the contact activity to cancel its running sync. The dialog object
 * itself is not touched here.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncContactDismissListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactDismissListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.cancelRunningSync();
  }
}
