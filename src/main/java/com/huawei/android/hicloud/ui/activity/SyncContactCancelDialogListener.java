/*
 * A dialog button handler for the contact sync screen that only cancels its dialog. It does
 * nothing for a null dialog and touches no activity state.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncContactCancelDialogListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactCancelDialogListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (dialog != null) {
      dialog.cancel();
    }
  }
}
