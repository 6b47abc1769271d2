/*
 * A retry button handler for restore or delete. Without a network it shows a network alert and
 * stops. Otherwise it repeats the action that actionType selects on the chosen contacts.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.util.SystemUtil;

final class SyncRecoveryRetryClickListener
  implements DialogInterface.OnClickListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryRetryClickListener(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // The network check comes first, so neither restore nor delete is tried while offline.
    if (!SystemUtil.isNetworkAvailable(activity.context))
    {
      activity.showNetworkAlert(activity.context);
      return;
    }
    // Type 5 restores and type 6 deletes the selected contacts. Any other type does nothing.
    if (5 == activity.actionType)
    {
      SyncRecoveryActivity.restoreSelectedContacts(activity);
      return;
    }
    if (6 == activity.actionType) {
      SyncRecoveryActivity.deleteSelectedContacts(activity);
    }
  }
}
