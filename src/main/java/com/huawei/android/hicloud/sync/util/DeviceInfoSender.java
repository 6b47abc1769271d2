/*
 * Background thread that starts a GroupChangeThread for the SyncLogicUtil's context and its static
 * deviceInfo. Its catch covers only creating and starting that thread, not work done inside it,
 * and it logs at error level when that level is enabled.
 */
package com.huawei.android.hicloud.sync.util;

import android.util.Log;
import com.huawei.android.hicloud.sync.change.GroupChangeThread;
import com.huawei.android.hicloud.util.HiSyncLog;

final class DeviceInfoSender extends Thread
{
  final SyncLogicUtil syncLogic;

  DeviceInfoSender(SyncLogicUtil syncLogic)
  {
    this.syncLogic = syncLogic;
  }

  @Override
  public final void run()
  {
    try
    {
      new GroupChangeThread(this.syncLogic.context, SyncLogicUtil.deviceInfo).start();
    }
    catch (Exception localException)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("ServiceSyncLogicUtil", "sendDeviceInfo() error.", localException);
    }
  }
}
