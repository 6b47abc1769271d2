/*
 * A confirm button handler that starts the WLAN activity's account password check through its
 * static helper. The dialog is not closed here.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncWlanConfirmListener
  implements DialogInterface.OnClickListener
{
  final SyncWlanActivity activity;
  
  SyncWlanConfirmListener(SyncWlanActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    SyncWlanActivity.checkAccountPassword(activity);
  }
}
