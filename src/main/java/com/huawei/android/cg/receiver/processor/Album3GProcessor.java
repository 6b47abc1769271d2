/*
 * Reacts to a change of the 3G album switch. persist stores the new value, and buildState rebuilds
 * the album-use permission for the current network from the stored switch info. The value passed
 * to the constructor reaches only persist and the log text; the decision itself reads
 * SwitchInfoUtil.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.util.SwitchInfoUtil;
import com.huawei.android.cg.log.NetworkUtils;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public class Album3GProcessor extends TaskProcessor
{
  private static final String logTag6 = Album3GProcessor.class.getSimpleName() + "[v1.3.0]";
  /**
   * The switch value given by the caller; persist writes it to SwitchHelperUtilisAlbum3GAllow.
   */
  private boolean album3GAllow = false;

  public Album3GProcessor(Intent paramIntent, Context paramContext, boolean paramBoolean)
  {
    super(paramIntent, paramContext);
    this.album3GAllow = paramBoolean;
  }

  @Override
  final TaskState buildState()
  {
    int i = NetworkUtils.queryNetworkType(this.context);
    TaskState localTaskState = null;
    // Types other than 2, 3 and 4 return null, so run starts no service.
    switch (i)
    {
    case 2:
    case 3:
      if (Logger.isInfoEnabled())
        Logger.info(logTag6, "NETWORK : 3G , MY SWITCH isAlbum3GAllow:" + this.album3GAllow);
      // On types 2 and 3 a state exists only when cloud album is on, and album use is enabled only
      // when the 3G album switch is on as well.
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
        Logger.info(logTag6, "NETWORK : wifi , MY SWITCH isAlbum3GAllow:" + this.album3GAllow);
      // On type 4 the 3G switch is not consulted; album use follows the cloud album switch alone,
      // and a state with nothing set is returned when that is off.
      SwitchInfo localSwitchInfo2 = SwitchInfoUtil.getSwitchInfo(this.context);
      if (localSwitchInfo2 != null)
      {
        localTaskState = new TaskState();
        if (localSwitchInfo2.isCloudAlbumOn())
          localTaskState.setAlbumUseAllow(this.allowFlag);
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
    Boolean localBoolean = Boolean.valueOf(this.album3GAllow);
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor.putBoolean("SwitchHelperUtilisAlbum3GAllow", localBoolean.booleanValue());
    localEditor.commit();
  }
}
