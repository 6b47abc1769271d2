/*
 * A dialog key handler that finishes the recovery activity when the back key (code 4) goes down
 * (action 0). Returning false lets the event still be handled as usual.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SyncRecoveryKeyListener
  implements DialogInterface.OnKeyListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryKeyListener(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if ((keyCode == 4) && (event.getAction() == 0)) {
      activity.finish();
    }
    return false;
  }
}
