/*
 * Reacts to a change of the photo upload switch. persist stores the new value, then buildState
 * picks the photo upload permission from the stored switch info and the network. Because run calls
 * persist first, the value passed in is committed before buildState reads the switch info.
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

public class PhotoUpProcessor extends TaskProcessor
{
  private static final String logTag8 = PhotoUpProcessor.class.getSimpleName() + "[v1.3.0]";
  private boolean photoUpOn = false;

  public PhotoUpProcessor(Intent paramIntent, Context paramContext, boolean paramBoolean)
  {
    super(paramIntent, paramContext);
    this.photoUpOn = paramBoolean;
  }

  @Override
  final TaskState buildState()
  {
    int i = NetworkUtils.queryNetworkType(this.context);
    TaskState localTaskState = null;
    SwitchInfo localSwitchInfo = SwitchInfoUtil.getSwitchInfo(this.context);
    // A stored switch with photo upload off gives altAllowFlag on any network; for example,
    // turning the switch off while on type 2 still builds a state.
    if ((localSwitchInfo != null) && (!localSwitchInfo.isPhotoUpOn()))
    {
      localTaskState = new TaskState();
      localTaskState.setPhotoUploadAllow(this.altAllowFlag);
    }
    else
    {
      // Reached when the switch is on or no switch info is stored. Types 2 and 3 only log and
      // return null, so turning photo upload on while on those networks starts nothing.
      switch (i)
      {
      case 2:
      case 3:
        if (Logger.isInfoEnabled())
          Logger.info(logTag8, "NETWORK : 3G , MY SWITCH isPhotoUpOn:" + this.photoUpOn);
        break;
      case 4:
        if (Logger.isInfoEnabled())
          Logger.info(logTag8, "NETWORK : wifi , MY SWITCH isPhotoUpOn:" + this.photoUpOn);
        // Without switch info, even type 4 returns null.
        if (localSwitchInfo != null)
        {
          localTaskState = new TaskState();
          if (localSwitchInfo.isPhotoUpOn())
            localTaskState.setPhotoUploadAllow(this.allowFlag);
        }
        break;
      default:
        break;
      }
    }
    return localTaskState;
  }

  @Override
  final void persist()
  {
    Boolean localBoolean = Boolean.valueOf(this.photoUpOn);
    SharedPreferences.Editor localEditor = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor.putBoolean("SwitchHelperUtilisPhotoUpOn", localBoolean.booleanValue());
    localEditor.commit();
  }
}
