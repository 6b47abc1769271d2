package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final BaseActivity activity;
  
  BaseActivityDialogCancelListener(BaseActivity paramBaseActivity)
  {
    activity = paramBaseActivity;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // This calls cancel on the same dialog. A null dialog is ignored.
    if (paramDialogInterface != null) {
      paramDialogInterface.cancel();
    }
  }
}
