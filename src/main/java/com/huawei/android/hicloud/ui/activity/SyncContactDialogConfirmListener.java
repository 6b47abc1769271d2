/*
 * A confirm button handler that hands control to the contact activity's account password check. It
 * does not close the dialog itself.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncContactDialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactDialogConfirmListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    activity.checkAccountPassword();
  }
}
