/*
 * A button handler on the WLAN sync screen that cancels its dialog when given one. It changes
 * nothing on the activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncWlanCancelListener
  implements DialogInterface.OnClickListener
{
  final SyncWlanActivity activity;
  
  SyncWlanCancelListener(SyncWlanActivity activity)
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
