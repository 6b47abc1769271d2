package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityCancelListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  BaseActivityCancelListener(BaseActivity paramBaseActivity)
  {
    activity = paramBaseActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // This only cancels the dialog. A null dialog is ignored.
    if (paramDialogInterface != null) {
      paramDialogInterface.cancel();
    }
  }
}
