/*
 * Reacts to connectivity changes, acting only when the network type differs from the one seen
 * last. When cloud album is on and the battery gate passes, type 4 enables each upload whose
 * switch is on, and any other type asks the service to stop all tasks. persist is empty.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class NetStateProcessor extends TaskProcessor
{
  private static final String logTag5 = NetStateProcessor.class.getSimpleName() + "[v1.3.0]";
  /**
   * Public and shared by all instances. It starts at -1, so the first call always counts as a
   * change unless queryNetworkType itself returns -1.
   */
  public static int preNetType = -1;

  public NetStateProcessor(Intent paramIntent, Context paramContext)
  {
    super(paramIntent, paramContext);
  }

  @Override
  final TaskState buildState()
  {
    TaskState localTaskState = null;
    int i = NetworkUtils.queryNetworkType(this.context);
    if (i == preNetType)
    {
      if (Logger.isDebugEnabled())
        Logger.debug(logTag5, "NetStateProcessor netType is equal with preNetWorkStatus");
    }
    else
    {
      // Recorded before the switch and battery checks. A change seen while cloud album is off or
      // the battery is low is therefore consumed and will not fire again on a later call with the
      // same type.
      preNetType = i;
      if (Logger.isDebugEnabled())
        Logger.debug(logTag5, "NetStateProcessor netType is:" + i);
      SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
      if ((localSwitchInfo != null) && (localSwitchInfo.isCloudAlbumOn()))
      {
        int j = CGStatusUtil.getBatteryCurrentLevel(this.context);
        // With power control on, a level under 20 builds no state at all, not even the stop-all
        // one.
        if ((localSwitchInfo == null) || (!localSwitchInfo.isPowerContrl()) || (j >= 20))
        {
          switch (i)
          {
          case 4:
            if (Logger.isInfoEnabled())
              Logger.info(logTag5, "NETWORK : WIFI");
            if (localSwitchInfo != null)
            {
              localTaskState = new TaskState();
              if (localSwitchInfo.isPhotoUpOn())
                localTaskState.setPhotoUploadAllow(this.allowFlag);
              if (localSwitchInfo.isScreenShotOn())
                localTaskState.setScreenShotUploadAllow(this.allowFlag);
              if (localSwitchInfo.isVideoUpOn())
                localTaskState.setVideoUploadAllow(this.allowFlag);
            }
            break;
          // Every type except 4, including 2 and 3, stops all tasks rather than enabling album
          // use.
          default:
            if (Logger.isInfoEnabled())
              Logger.info(logTag5, "NETWORK : DISABLE");
            localTaskState = new TaskState();
            localTaskState.setStopAllTask(this.allowFlag);
            break;
          }
        }
      }
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
  }
}
