/*
 * Wipes the stored account fields, the log-on flag and all switch values from the shared settings
 * file, then returns a state asking the service to clear everything. The removal happens in
 * buildState rather than persist, so it runs only when run finds the user logged on. persist is
 * empty, so a call through prepare does nothing.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.cg.vo.TaskState;

public final class ClearSettingsProcessor extends TaskProcessor
{
  public ClearSettingsProcessor(Intent paramIntent, Context paramContext)
  {
    super(paramIntent, paramContext);
  }

  @Override
  final TaskState buildState()
  {
    // Removes more keys than AccountProcessor writes, including sid, secret, clientId, photo_num
    // and photo_exp; removing a key that is absent has no effect.
    SharedPreferences.Editor localEditor1 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor1.remove("AccountInfoUtilaccountName");
    localEditor1.remove("AccountInfoUtilnickName");
    localEditor1.remove("AccountInfoUtilserviceToken");
    localEditor1.remove("AccountInfoUtildeviceID");
    localEditor1.remove("AccountInfoUtildeviceIDType");
    localEditor1.remove("AccountInfoUtildeviceType");
    localEditor1.remove("AccountInfoUtiluserID");
    localEditor1.remove("AccountInfoUtilsiteID");
    localEditor1.remove("AccountInfoUtilauthType");
    localEditor1.remove("AccountInfoUtilsid");
    localEditor1.remove("AccountInfoUtilsecret");
    localEditor1.remove("AccountInfoUtilclientId");
    localEditor1.remove("AccountInfoUtilphoto_num");
    localEditor1.remove("AccountInfoUtilphoto_exp");
    localEditor1.commit();
    // Three separate commits, matching the three groups AccountProcessor writes. If a later commit
    // fails, the earlier groups are already gone.
    SharedPreferences.Editor localEditor2 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor2.remove("AccountInfoUtilis_log_on");
    localEditor2.commit();
    SharedPreferences.Editor localEditor3 = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit();
    localEditor3.remove("SwitchHelperUtilisPhotoStreamOn");
    localEditor3.remove("SwitchHelperUtilisSharePhotoOn");
    localEditor3.remove("SwitchHelperUtilis3GAllowOn");
    localEditor3.remove("SwitchHelperUtilisPhotoUpOn");
    localEditor3.remove("SwitchHelperUtilisScreenShotUpOn");
    localEditor3.remove("SwitchHelperUtilisVideoUpOn");
    localEditor3.remove("SwitchHelperUtilisUpNeedWlan");
    localEditor3.remove("SwitchHelperUtilisPowerContrl");
    localEditor3.remove("SwitchHelperUtilisCloudAlbumOn");
    localEditor3.remove("SwitchHelperUtilisAlbum3GAllow");
    localEditor3.remove("SwitchHelperUtilisTimerOn");
    localEditor3.remove("SwitchHelperUtilperiod");
    localEditor3.commit();
    // Returned on every call, so whether the service starts depends only on this state's isChange
    // result.
    TaskState localTaskState = new TaskState();
    localTaskState.setClearAll(this.allowFlag);
    return localTaskState;
  }

  @Override
  final void persist()
  {
  }
}
