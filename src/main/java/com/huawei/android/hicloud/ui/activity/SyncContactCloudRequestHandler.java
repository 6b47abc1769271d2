package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class SyncContactCloudRequestHandler
  implements CloudRequestHandler
{
  final SyncContactActivity activity;
  
  SyncContactCloudRequestHandler(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Errors are ignored, so nothing is saved and no message is posted.
   */
  public final void onError(ErrorStatus error) {}
  
  public final void onFinish(Bundle bundle)
  {
    // The next resume skips its count query, then the account info is refreshed. Message 12312 is
    // posted to uiHandler last.
    activity.skipAutoSyncOnResume = true;
    HiCloudUtil.refreshThirdAccount(activity, activity.accountUserId, activity.accountName);
    Message msg = Message.obtain();
    msg.what = 12312;
    activity.uiHandler.sendMessage(msg);
  }
}
