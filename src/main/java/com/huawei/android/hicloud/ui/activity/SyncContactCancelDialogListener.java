package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncContactCancelDialogListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactCancelDialogListener(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This only cancels the dialog. A null dialog is ignored, and no activity state changes.
    if (paramDialogInterface != null) {
      paramDialogInterface.cancel();
    }
  }
}
