/*
 * A button handler on the recovery screen that cancels its dialog if one is given. A null dialog
 * is skipped and no activity state changes.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class SyncRecoveryCancelListener
  implements DialogInterface.OnClickListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryCancelListener(SyncRecoveryActivity activity)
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
