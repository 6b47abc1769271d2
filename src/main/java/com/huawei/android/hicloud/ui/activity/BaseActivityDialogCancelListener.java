/*
 * A cancel handler that calls cancel on the dialog, skipping a null dialog. Unlike the
 * cancel-and-finish handler, it never finishes the activity.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final BaseActivity activity;
  
  BaseActivityDialogCancelListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    if (dialog != null) {
      dialog.cancel();
    }
  }
}
