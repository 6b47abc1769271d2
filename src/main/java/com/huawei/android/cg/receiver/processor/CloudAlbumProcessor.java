/*
 * Reacts to a change of the cloud album switch. persist stores the new value, and buildState reads
 * the stored switch info to decide which album use and uploads may run on the current network. The
 * constructor's flag reaches only persist and the log text.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class CloudAlbumProcessor extends TaskProcessor
{
  private static final String logTag2 = CloudAlbumProcessor.class.getSimpleName() + "[v1.3.0]";
  /**
   * The switch value given by the caller; persist writes it to SwitchHelperUtilisCloudAlbumOn.
   */
  private boolean cloudAlbumOn = false;

  public CloudAlbumProcessor(Intent paramIntent, Context paramContext, boolean paramBoolean)
  {
    super(paramIntent, paramContext);
    this.cloudAlbumOn = paramBoolean;
  }

  @Override
  final TaskState buildState()
  {
    int i = NetworkUtils.queryNetworkType(this.context);
    TaskState localTaskState = null;
    // Only type 3 takes the 3G path here; type 2 falls to default and returns null.
    switch (i)
    {
    case 3:
      if (Logger.isInfoEnabled())
        Logger.info(logTag2, "NETWORK : 3G , MY SWITCH isCloudAlbumOn:" + this.cloudAlbumOn);
      // On type 3 a state exists only with cloud album on, and album use is enabled only if the 3G
      // album switch is on as well.
      SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
      if ((localSwitchInfo != null) && (localSwitchInfo.isCloudAlbumOn()))
      {
        localTaskState = new TaskState();
        if (localSwitchInfo.isAlbum3GAllow())
          localTaskState.setAlbumUseAllow(this.allowFlag);
      }
      break;
    case 4:
      if (Logger.isInfoEnabled())
        Logger.info(logTag2, "NETWORK : wifi , MY SWITCH isCloudAlbumOn:" + this.cloudAlbumOn);
      SwitchInfo localSwitchInfo2 = SwitchInfoUtil.getSwitchInfo(this.context);
      // On type 4 with cloud album on, album use is always enabled and each upload type follows
      // its own switch. With cloud album off, the state is returned with nothing set.
      if (localSwitchInfo2 != null)
      {
        localTaskState = new TaskState();
        if (localSwitchInfo2.isCloudAlbumOn())
        {
          localTaskState.setAlbumUseAllow(this.allowFlag);
          if (localSwitchInfo2.isPhotoUpOn())
            localTaskState.setPhotoUploadAllow(this.allowFlag);
          if (localSwitchInfo2.isScreenShotOn())
            localTaskState.setScreenShotUploadAllow(this.allowFlag);
          if (localSwitchInfo2.isVideoUpOn())
            localTaskState.setVideoUploadAllow(this.allowFlag);
        }
      }
      break;
    default:
      break;
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
    Boolean localBoolean = Boolean.valueOf(this.cloudAlbumOn);
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor.putBoolean("SwitchHelperUtilisCloudAlbumOn", localBoolean.booleanValue());
    localEditor.commit();
  }
}
