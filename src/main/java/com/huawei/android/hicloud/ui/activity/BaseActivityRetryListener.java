package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.os.Message;

final class BaseActivityRetryListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  BaseActivityRetryListener(BaseActivity paramBaseActivity)
  {
    activity = paramBaseActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The retry does not run here. Message 1054 is posted to the activity's handler instead.
    Message localMessage = Message.obtain();
    localMessage.what = 1054;
    activity.handler.sendMessage(localMessage);
  }
}
