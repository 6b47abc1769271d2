/*
 * A cloud request callback for the WLAN screen. On finish it refreshes the third-party account
 * with the activity's id and name, then posts 12312, which starts dropping the WLAN data.
 */
package com.huawei.android.hicloud.ui.activity;

import android.os.Bundle;
import android.os.Message;

import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class SyncWlanCloudRequestHandler
  implements CloudRequestHandler
{
  final SyncWlanActivity activity;
  
  SyncWlanCloudRequestHandler(SyncWlanActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * An error posts nothing, so the drop never starts and no progress dialog appears.
   */
  public final void onError(ErrorStatus error) {}
  
  public final void onFinish(Bundle bundle)
  {
    // The account info is saved before message 12312 is posted to handler.
    HiCloudUtil.refreshThirdAccount(activity, activity.accountId, activity.accountName);
    Message msg = Message.obtain();
    msg.what = 12312;
    activity.handler.sendMessage(msg);
  }
}
