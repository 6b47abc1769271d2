package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SyncRecoveryKeyListener
  implements DialogInterface.OnKeyListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryKeyListener(SyncRecoveryActivity paramSyncRecoveryActivity)
  {
    activity = paramSyncRecoveryActivity;
  }
  
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // The activity finishes on back key (4, KEYCODE_BACK) press-down (0, ACTION_DOWN). Returning
    // false still passes the key on.
    if ((paramInt == 4) && (paramKeyEvent.getAction() == 0)) {
      activity.finish();
    }
    return false;
  }
}
