/*
 * Handles messages for the base activity. Message 1004 closes the account-change progress dialog,
 * and 4098 clears backupRunning and sends a local config broadcast. Every message, whether handled
 * here or not, is then passed on to the activity's own handleMessage.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.android.hicloud.task.frame.TaskManager;

final class BaseActivityHandler
  extends Handler
{
  final BaseActivity activity;
  
  BaseActivityHandler(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      break;
    case 1004: 
      // The check ends only when every condition holds, including no task running in TaskManager.
      // Otherwise the dialog stays.
      if ((BaseActivity.isProgressShowing) && (BaseActivity.progressState == 1) && (activity.progressDialog != null) && (BaseActivity.isChangingAccount) && (!TaskManager.hasRunningTask()))
      {
        if (activity.progressDialog != null) {
          activity.progressDialog.dismiss();
        }
        // Resetting these three static flags ends the account-change state. With progressState at
        // -1 the == 1 test fails, so a later 1004 does nothing until the flags are set again.
        BaseActivity.isProgressShowing = false;
        BaseActivity.isChangingAccount = false;
        BaseActivity.progressState = -1;
      }
      break;
    case 4098: 
      activity.backupRunning = false;
      Intent intent = new Intent();
      intent.setAction("com.huawei.android.hicloud.intent.send_config");
      LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
      break;
    }
    activity.handleMessage(msg);
  }
}
