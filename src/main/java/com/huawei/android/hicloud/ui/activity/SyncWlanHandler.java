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
  
  SyncWlanHandler(SyncWlanActivity paramSyncWlanActivity)
  {
    activity = paramSyncWlanActivity;
  }
  
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    case 4098: 
      // This clears backupRunning and broadcasts a config send for the "syncwlankey" module.
      activity.backupRunning = false;
      Intent localIntent = new Intent();
      localIntent.setAction("com.huawei.android.hicloud.intent.send_config");
      localIntent.putExtra("moduleName", "syncwlankey");
      activity.localBroadcastManager.sendBroadcast(localIntent);
      return;
    case 12310: 
      // Messages 12310 and 12327 are handled alike. Any wait dialog is dismissed, and account
      // removal is handled only while resumed.
      if (activity.waitDialog != null) {
        activity.waitDialog.dismiss();
      }
      if (activity.resumed) {
        activity.handleAccountRemoved();
      }
      return;
    case 12312: 
      // The dialog cannot be cancelled, so only a later dismiss through waitDialog removes it.
      activity.waitDialog = new ProgressDialog(activity);
      activity.waitDialog.setMessage(HiCloudUtil.getTipString(activity, 4));
      activity.waitDialog.setIndeterminate(true);
      activity.waitDialog.setCancelable(false);
      activity.waitDialog.show();
      SyncWlanActivity.startPendingSync(activity);
      return;
    case 12321: 
      if (activity.waitDialog != null) {
        activity.waitDialog.dismiss();
      }
      // The toast length 1 is Toast.LENGTH_LONG.
      Toast.makeText(activity, activity.getString(2131427981), 1).show();
      return;
    case 12323: 
      SyncWlanActivity.onSyncEnd(activity, true);
      return;
    case 12324: 
      SyncWlanActivity.onSyncEnd(activity, false);
      return;
    case 12327: 
      if (activity.waitDialog != null) {
        activity.waitDialog.dismiss();
      }
      if (activity.resumed) {
        activity.handleAccountRemoved();
      }
      return;
    }
  }
}
