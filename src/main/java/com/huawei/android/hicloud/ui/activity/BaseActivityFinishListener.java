package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityFinishListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  BaseActivityFinishListener(BaseActivity paramBaseActivity)
  {
    activity = paramBaseActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is cancelled before the activity finishes. It must be non-null.
    paramDialogInterface.cancel();
    activity.finish();
  }
}
