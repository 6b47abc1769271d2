/*
 * Routes contact sync messages to the activity. Message 12312 shows a blocking progress dialog and
 * starts clearing cloud data, and 12311, 12309 and 12321 report how that ends. Messages 12295 and
 * 12296 update the status text from a count and, when arg1 is 1, store that count as pendingCount.
 * Message 4098 broadcasts a config send, and unknown codes are ignored.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.android.hicloud.hisync.model.SyncSource;

import java.util.ArrayList;

final class SyncContactHandler
  extends Handler
{
  final SyncContactActivity activity;
  
  SyncContactHandler(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 12312: 
      // The dialog cannot be cancelled, so only a later dismiss through loadingDialog removes
      // it.
      activity.loadingDialog = new ProgressDialog(activity);
      activity.loadingDialog.setMessage(activity.getString(2131428176));
      activity.loadingDialog.setIndeterminate(true);
      activity.loadingDialog.setCancelable(false);
      activity.loadingDialog.show();
      activity.startClearCloudData();
      return;
    case 12321: 
      if (activity.loadingDialog != null) {
        activity.loadingDialog.dismiss();
      }
      // The dismiss is skipped when no progress dialog was shown.
      Toast.makeText(activity, activity.getString(2131427981), Toast.LENGTH_LONG).show();
      return;
    case 12311: 
      // The success result is shown first, and then the statistics are queried again so the counts
      // refresh.
      activity.onClearCloudDataResult(true);
      activity.queryStatistics();
      return;
    case 12308: 
      // obj must be an Integer, or the cast fails. The unboxed count goes to onSyncProgress
      // together with arg1.
      int count = ((Integer)msg.obj).intValue();
      activity.onSyncProgress(count, msg.arg1);
      return;
    case 12309: 
      activity.onClearCloudDataResult(false);
      return;
    case 12310: 
      activity.onAccountCheckFailed();
      return;
    case 4098: 
      // The flag is cleared before the broadcast. The moduleName extra tells receivers that the
      // change concerns "synccontactkey".
      activity.switchEventPending = false;
      Intent intent = new Intent();
      intent.setAction("com.huawei.android.hicloud.intent.send_config");
      intent.putExtra("moduleName", "synccontactkey");
      activity.localBroadcastManager.sendBroadcast(intent);
      return;
    case 12297: 
      activity.onCloudNumQueryFailed();
      return;
    case 12295: 
      // This message means a local count of zero. When arg1 is 1, pendingCount becomes 0 and the
      // local step is marked done.
      if (msg.arg1 == 1)
      {
        activity.pendingCount = 0;
        activity.onLocalProgressDone();
      }
      // Return code 4 keeps the current status text. Any other code shows the count as "0".
      if (activity.getSyncRetCode() != 4) {
        activity.statusText.setText(activity.getResources().getString(2131427888, new Object[] { String.valueOf(0) }));
      }
      return;
    case 12296: 
      // obj must be a non-empty ArrayList, and only its first SyncSource is read. For example,
      // a sum of 25 shows "25" and, with arg1 == 1, sets pendingCount to 25.
      SyncSource syncSource = (SyncSource)((ArrayList)msg.obj).get(0);
      int sumNum = syncSource.getSumNum();
      if (activity.getSyncRetCode() != 4) {
        activity.statusText.setText(activity.getResources().getString(2131427888, new Object[] { String.valueOf(sumNum) }));
      }
      if (msg.arg1 == 1)
      {
        activity.pendingCount = sumNum;
        activity.onLocalProgressDone();
      }
      return;
    }
  }
}
