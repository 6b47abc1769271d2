/*
 * A button handler that cancels its dialog and then finishes the base activity. The dialog must be
 * non-null, since cancel is called on it directly.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityFinishListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  BaseActivityFinishListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    activity.finish();
  }
}
