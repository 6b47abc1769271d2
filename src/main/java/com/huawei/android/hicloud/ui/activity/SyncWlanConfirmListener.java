package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncWlanConfirmListener
  implements DialogInterface.OnClickListener
{
  final SyncWlanActivity activity;
  
  SyncWlanConfirmListener(SyncWlanActivity paramSyncWlanActivity)
  {
    activity = paramSyncWlanActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog and button index are ignored, and the confirm is handled by the activity.
    SyncWlanActivity.checkAccountPassword(activity);
  }
}
