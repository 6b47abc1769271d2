package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class BaseActivityCancelFinishListener
  implements DialogInterface.OnCancelListener
{
  final BaseActivity activity;
  
  BaseActivityCancelFinishListener(BaseActivity paramBaseActivity)
  {
    activity = paramBaseActivity;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // The activity finishes only when a dialog is passed. A null dialog leaves it open.
    if (paramDialogInterface != null)
    {
      paramDialogInterface.cancel();
      activity.finish();
    }
  }
}
