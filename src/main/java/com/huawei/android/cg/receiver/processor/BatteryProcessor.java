/*
 * Reacts to a battery level change. It saves the new level and, when the level drops from at least
 * 20 to below 20, builds a state that sets photo, screenshot and video uploads to altAllowFlag if
 * power control is on. persist is empty, so all the work happens in buildState.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class BatteryProcessor extends TaskProcessor
{
  private static final String logTag3 = BatteryProcessor.class.getSimpleName() + "[v1.3.0]";

  public BatteryProcessor(Intent paramIntent, Context paramContext)
  {
    super(paramIntent, paramContext);
  }

  @Override
  final TaskState buildState()
  {
    TaskState localTaskState = null;
    // Defaults to 100 when there is no intent or no level extra, a value that never triggers the
    // low-battery state.
    int i = 100;
    if (this.intent != null)
      i = this.intent.getIntExtra("level", 100);
    // Fetched before the new level is written on the next line; the log text treats this value as
    // the previous level.
    int j = CGStatusUtil.getBatteryCurrentLevel(this.context);
    this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit().putInt("CGStatusUtilbatteryCurrentLevel", i).commit();
    // Only a downward crossing builds a state. Previous 25 and new 15 does; previous 15 and new
    // 10, or previous 25 and new 30, return null.
    if (j < 20)
    {
      if (Logger.isDebugEnabled())
        Logger.debug(logTag3, "BatteryStateProcessor preBatteryLevel is lower than 20%");
    }
    else if (i < 20)
    {
      if (Logger.isDebugEnabled())
        Logger.debug(logTag3, "BatteryStateProcessor currentBatteryLevel is lower than 20%");
      SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
      if (localSwitchInfo != null)
      {
        localTaskState = new TaskState();
        // With power control off, the returned TaskState has nothing set.
        if (localSwitchInfo.isPowerContrl())
        {
          localTaskState.setPhotoUploadAllow(this.altAllowFlag);
          localTaskState.setScreenShotUploadAllow(this.altAllowFlag);
          localTaskState.setVideoUploadAllow(this.altAllowFlag);
        }
      }
      else
      {
        localTaskState = null;
      }
    }
    else
    {
      localTaskState = null;
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
  }
}
