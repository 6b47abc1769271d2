/*
 * Base of the receiver processors. Each subclass saves its setting in persist and builds a
 * TaskState in buildState, and run ties the two together, sending a changed state to
 * CloudGallaryService. Subclasses share the intent, the context and the two flag values below.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.TaskState;

public abstract class TaskProcessor extends BaseProcessor
{
  private static final String logTag = TaskProcessor.class.getSimpleName() + "[v1.3.0]";
  /**
   * Values that subclasses pass to TaskState setters: altAllowFlag (2) is used only by
   * BatteryProcessor and PhotoUpProcessor, and allowFlag (1) by every other setter call.
   */
  int altAllowFlag = 2;
  int allowFlag = 1;
  Context context = null;
  Intent intent = null;

  public TaskProcessor(Intent paramIntent, Context paramContext)
  {
    super(paramIntent, paramContext);
    this.intent = paramIntent;
    this.context = paramContext;
  }

  abstract TaskState buildState();

  abstract void persist();

  @Override
  void prepare()
  {
    persist();
  }

  public final void run()
  {
    // persist runs on every call, even when the user is not logged on, so settings are saved
    // before the log-on check; buildState runs only after that check passes.
    persist();
    if (!AccountInfoUtil.isLogOn(this.context))
      return;
    TaskState localTaskState = buildState();
    // A null state, or one whose isChange is false, starts nothing and only logs.
    if ((localTaskState != null) && (localTaskState.isChange()))
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.context, CloudGallaryService.class);
      // Sets the component again, this time from the context's package and the class name string,
      // replacing what setClass stored.
      localIntent.setClassName(this.context, "com.huawei.android.cg.CloudGallaryService");
      Bundle localBundle = new Bundle();
      // The whole TaskState travels as a Parcelable under the IProcessor key.
      localBundle.putParcelable("IProcessor", localTaskState);
      localIntent.putExtras(localBundle);
      this.context.startService(localIntent);
      return;
    }
    if (Logger.isDebugEnabled())
      Logger.debug(logTag, "state is not change ，not call service!");
  }
}
