package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.util.HiCloudUtil;

final class SyncRecoveryRetryClickListener
  implements DialogInterface.OnClickListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryRetryClickListener(SyncRecoveryActivity paramSyncRecoveryActivity)
  {
    activity = paramSyncRecoveryActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Without a network, only the alert is shown and no retry runs.
    if (!HiCloudUtil.isNetworkAvailable(activity.context))
    {
      activity.showNetworkAlert(activity.context);
      return;
    }
    // Type 5 retries the restore and type 6 the refresh. Any other type does nothing.
    if (5 == activity.recoveryType)
    {
      SyncRecoveryActivity.retryRestore(activity);
      return;
    }
    if (6 == activity.recoveryType) {
      SyncRecoveryActivity.retryRefresh(activity);
    }
  }
}
