/*
 * Handles the OK button on the authorization alert. It marks the alert shown and grants
 * authorization. If the phone finder entrance action is available, it asks the phone finder
 * provider to switch on before the authorization flow is finished.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.HiSyncLog;

final class AuthorizationAlertOkListener
  implements DialogInterface.OnClickListener
{
  final AuthorizationAlertActitivty activity;
  
  AuthorizationAlertOkListener(AuthorizationAlertActitivty activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    AuthorizationAlertActitivty.markAlertShown(activity);
    AuthorizationAlertActitivty.grantAuthorization(activity);
    if (BackupUtils.isActionAvailable(AuthorizationAlertActitivty.sharedContext, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol")) {
      // A failing provider call is only logged, so finishAuthorization still runs and the dialog
      // flow ends even when phone finder cannot be turned on.
      try
      {
        activity.getContentResolver().call(ConfigConstants.phoneFinderUri, "setPhoneFinderon", null, null);
      }
      catch (Exception e)
      {
        HiSyncLog.error("AuthorizationAlertActitivty", "call phonefinder provider error");
      }
    }
    activity.finishAuthorization();
  }
}
