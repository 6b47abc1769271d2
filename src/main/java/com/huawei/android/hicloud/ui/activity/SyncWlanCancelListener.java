package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncWlanCancelListener
  implements DialogInterface.OnClickListener
{
  final SyncWlanActivity activity;
  
  SyncWlanCancelListener(SyncWlanActivity paramSyncWlanActivity)
  {
    activity = paramSyncWlanActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This only cancels the dialog. A null dialog is ignored.
    if (paramDialogInterface != null) {
      paramDialogInterface.cancel();
    }
  }
}
