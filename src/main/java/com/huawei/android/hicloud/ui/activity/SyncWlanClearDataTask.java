/*
 * A runnable that deletes all local WLAN sync records and then the ctag entries of type "wlan".
 * Any exception is logged and ends the task, so if the first delete throws, the ctags remain.
 */
package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.sync.database.CtagBatchUpdater;
import com.huawei.android.hicloud.sync.database.SyncWlanLoader;
import com.huawei.android.hicloud.util.HiSyncLog;

final class SyncWlanClearDataTask
  implements Runnable
{
  final SyncWlanActivity activity;
  
  SyncWlanClearDataTask(SyncWlanActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    try
    {
      new SyncWlanLoader().deleteAll();
      new CtagBatchUpdater().deleteByType("wlan");
      return;
    }
    catch (Exception e)
    {
      HiSyncLog.error("SyncWlanActiviy", "clear wlan sync data fail ", e);
    }
  }
}
