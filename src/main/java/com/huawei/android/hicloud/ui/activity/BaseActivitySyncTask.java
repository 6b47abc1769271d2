/*
 * A timer task that, when it fires, builds a sync utility from the application context and asks it
 * to quit the app.
 */
package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.util.NewHiSyncUtil;

import java.util.TimerTask;

final class BaseActivitySyncTask
  extends TimerTask
{
  final BaseActivity activity;
  
  BaseActivitySyncTask(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    new NewHiSyncUtil(activity.getApplicationContext()).quitApp();
  }
}
