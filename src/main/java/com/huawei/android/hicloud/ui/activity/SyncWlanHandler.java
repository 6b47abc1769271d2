/*
 * Routes WLAN sync messages to the activity. Message 12312 shows a blocking progress dialog and
 * starts the WLAN drop task, and 12311 and 12309 show its result. Message 12321 closes the dialog
 * with a toast. Messages 12310 and 12327 close the dialog and handle account removal only while
 * the activity is resumed, and 12323 and 12324 update the row appearance.
 */
package com.huawei.android.hicloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.android.hicloud.util.HiCloudUtil;

final class SyncWlanHandler
  extends Handler
{
  final SyncWlanActivity activity;
  
  SyncWlanHandler(SyncWlanActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 4098: 
      // This clears switchUpdatePending and broadcasts a config send for the "syncwlankey" module.
      activity.switchUpdatePending = false;
      Intent intent = new Intent();
      intent.setAction("com.huawei.android.hicloud.intent.send_config");
      intent.putExtra("moduleName", "syncwlankey");
      activity.localBroadcastManager.sendBroadcast(intent);
      return;
    case 12310: 
      if (activity.loadingDialog != null) {
        activity.loadingDialog.dismiss();
      }
      // When the activity is not resumed, the dialog is still dismissed but nothing further
      // happens for this message.
      if (activity.resumed) {
        activity.onAccountRemoved();
      }
      return;
    case 12312: 
      // The dialog cannot be cancelled, so only a later dismiss through loadingDialog removes it.
      activity.loadingDialog = new ProgressDialog(activity);
      activity.loadingDialog.setMessage(HiCloudUtil.getStatusLabel(activity, 4));
      activity.loadingDialog.setIndeterminate(true);
      activity.loadingDialog.setCancelable(false);
      activity.loadingDialog.show();
      SyncWlanActivity.startDropWlanTask(activity);
      return;
    case 12321: 
      if (activity.loadingDialog != null) {
        activity.loadingDialog.dismiss();
      }
      // The toast is shown even when loadingDialog is null.
      Toast.makeText(activity, activity.getString(2131427981), Toast.LENGTH_LONG).show();
      return;
    case 12311: 
      SyncWlanActivity.showDropResult(activity, true);
      return;
    case 12309: 
      SyncWlanActivity.showDropResult(activity, false);
      return;
    case 12323: 
      // Messages 12323 and 12324 differ only in the flag passed to updateRowAppearance: true here,
      // false for 12324.
      activity.updateRowAppearance(true);
      return;
    case 12324: 
      activity.updateRowAppearance(false);
      return;
    case 12327: 
      if (activity.loadingDialog != null) {
        activity.loadingDialog.dismiss();
      }
      if (activity.resumed) {
        activity.onAccountRemoved();
      }
      return;
    }
  }
}
