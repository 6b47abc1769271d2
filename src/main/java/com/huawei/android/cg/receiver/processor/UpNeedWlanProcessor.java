/*
 * Reacts to a change of the upload-needs-WLAN switch. persist stores the new value, then
 * buildState reads the stored switch info and enables uploads only on network type 4. The flag
 * passed in reaches only persist and the log text, and buildState's result does not depend on the
 * stored UpNeedWlan value. Turning the switch on or off therefore yields the same state for a
 * given network, battery level and set of other switches.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class UpNeedWlanProcessor extends TaskProcessor
{
  private static final String logTag7 = UpNeedWlanProcessor.class.getSimpleName() + "[v1.3.0]";
  private boolean upNeedWlan = false;

  public UpNeedWlanProcessor(Intent paramIntent, Context paramContext, boolean paramBoolean)
  {
    super(paramIntent, paramContext);
    this.upNeedWlan = paramBoolean;
  }

  @Override
  final TaskState buildState()
  {
    // Stays null unless cloud album is on, the battery gate passes and the type is 4.
    TaskState localTaskState = null;
    int i = NetworkUtils.queryNetworkType(this.context);
    SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
    if ((localSwitchInfo != null) && (localSwitchInfo.isCloudAlbumOn()))
    {
      int j = CGStatusUtil.getBatteryCurrentLevel(this.context);
      // With power control on, a battery level under 20 leaves the state null; level 19 blocks,
      // while 20 passes.
      if ((localSwitchInfo == null) || (!localSwitchInfo.isPowerContrl()) || (j >= 20))
      {
        switch (i)
        {
        // Types 0, 2 and 3 only log: 0 is logged as DISABLE and 2 or 3 as 3G. None of them builds
        // a state, so turning the switch off while on 3G does not enable uploads there.
        case 0:
          if (Logger.isInfoEnabled())
            Logger.info(logTag7, "NETWORK : DISABLE");
          break;
        case 2:
        case 3:
          if (Logger.isInfoEnabled())
            Logger.info(logTag7, "NETWORK : 3G , MY SWITCH isUpNeedWlan:" + this.upNeedWlan);
          break;
        case 4:
          if (Logger.isInfoEnabled())
            Logger.info(logTag7, "NETWORK : wifi , MY SWITCH isUpNeedWlan:" + this.upNeedWlan);
          // On type 4 each upload type follows its own switch; album use is not set on this path.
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
        default:
          break;
        }
      }
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
    Boolean localBoolean = Boolean.valueOf(this.upNeedWlan);
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor.putBoolean("SwitchHelperUtilisUpNeedWlan", localBoolean.booleanValue());
    localEditor.commit();
  }
}
