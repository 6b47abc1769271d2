/*
 * A retry button handler that posts message 1054 to the activity's handler, so the retry work runs
 * later through that handler rather than inside the click.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;
import android.os.Message;

final class BaseActivityRetryListener
  implements DialogInterface.OnClickListener
{
  final BaseActivity activity;
  
  BaseActivityRetryListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    Message msg = Message.obtain();
    msg.what = 1054;
    activity.handler.sendMessage(msg);
  }
}
