/*
 * When the dialog is cancelled, this cancels it and finishes the base activity. A null dialog does
 * nothing, and the activity stays open.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityCancelFinishListener
  implements DialogInterface.OnCancelListener
{
  final BaseActivity activity;
  
  BaseActivityCancelFinishListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    if (dialog != null)
    {
      dialog.cancel();
      activity.finish();
    }
  }
}
