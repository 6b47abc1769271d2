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
  
  SyncContactCloudRequestHandler(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  /**
   * Errors are ignored, so nothing is saved and no message is posted.
   */
  public final void onError(ErrorStatus paramErrorStatus) {}
  
  public final void onFinish(Bundle paramBundle)
  {
    // The login state is updated first, then the account info is saved. Message 12312 is posted to
    // handler3 last.
    SyncContactActivity.onLoginFinished(activity);
    HiCloudUtil.saveAccountInfo(activity, activity.accountName, activity.accountUserId);
    Message localMessage = Message.obtain();
    localMessage.what = 12312;
    activity.handler3.sendMessage(localMessage);
  }
}
