package com.huawei.android.hicloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SyncCalendarHandler extends Handler {
    final SyncCalendarActivity activity;

    SyncCalendarHandler(SyncCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 12323:
                activity.updateTextColors(true);
                break;
            case 12324:
                activity.updateTextColors(false);
                break;
            // Clears backupRunning and sends send_config for the synccalendarkey module through
            // the local broadcast manager.
            case 4098:
                activity.backupRunning = false;
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.send_config");
                intent.putExtra("moduleName", "synccalendarkey");
                android.support.v4.content.LocalBroadcastManager.getInstance(
                        activity.getApplicationContext()).sendBroadcast(intent);
                break;
            case 12325:
                if (activity.progressDialog3 != null) {
                    activity.progressDialog3.dismiss();
                }
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(activity, activity.getString(2131427981), 1).show();
                break;
            // 12326 is the code SyncCalendarRequestHandler posts to handler2. It shows a
            // non-cancelable dialog, then starts clearing.
            case 12326:
                activity.progressDialog3 = new ProgressDialog(activity);
                activity.progressDialog3.setMessage(activity.getString(2131428200));
                activity.progressDialog3.setIndeterminate(true);
                activity.progressDialog3.setCancelable(false);
                activity.progressDialog3.show();
                activity.startClearCalendarSync();
                break;
            case 12327:
                // The dialog is dismissed in every case. handleAccountRemoved runs only while
                // isResumed is true.
                if (activity.progressDialog3 != null) {
                    activity.progressDialog3.dismiss();
                }
                if (!activity.isResumed) {
                    break;
                }
                activity.handleAccountRemoved();
                break;
        }
    }
}
