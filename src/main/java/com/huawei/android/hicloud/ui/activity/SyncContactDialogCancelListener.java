package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncContactDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactDialogCancelListener(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This only cancels the dialog. A null dialog is ignored, and the activity is not touched.
    if (paramDialogInterface != null) {
      paramDialogInterface.cancel();
    }
  }
}
