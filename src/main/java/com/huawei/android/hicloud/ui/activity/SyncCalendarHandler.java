/*
 * Runs the calendar sync screen's reactions to messages on this handler's thread. These cover
 * switch view updates, the send-config broadcast, showing or dismissing the progress dialog with a
 * toast, starting the drop of calendar data and reporting its result, and account removal.
 */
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
            // 12323 passes true and 12324 passes false to updateSwitchViews.
            case 12323:
                activity.updateSwitchViews(true);
                break;
            case 12324:
                activity.updateSwitchViews(false);
                break;
            // Clears calendarSyncPending and sends send_config for the synccalendarkey module through
            // the local broadcast manager.
            case 4098:
                activity.calendarSyncPending = false;
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.send_config");
                intent.putExtra("moduleName", "synccalendarkey");
                android.support.v4.content.LocalBroadcastManager.getInstance(
                        activity.getApplicationContext()).sendBroadcast(intent);
                break;
            case 12325:
                // The progress dialog may not have been created yet, so it is dismissed only when
                // present.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity, activity.getString(2131427981), Toast.LENGTH_LONG).show();
                break;
            // 12326 is the code SyncCalendarRequestHandler posts to uiHandler. It shows a
            // non-cancelable dialog, then drops the cloud calendar data.
            case 12326:
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage(activity.getString(2131428200));
                activity.progressDialog.setIndeterminate(true);
                // The dialog is non-cancelable, so the user cannot dismiss it while the drop runs.
                // Cases 12325 and 12327 dismiss it.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                SyncCalendarActivity.dropCalendarData(activity);
                break;
            // 12311 reports a successful drop and 12309 a failed one to onDropResult.
            case 12311:
                SyncCalendarActivity.onDropResult(activity, true);
                break;
            case 12309:
                SyncCalendarActivity.onDropResult(activity, false);
                break;
            case 12327:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // The account removal step runs only while the activity is resumed. Otherwise only
                // the dialog is closed.
                if (!activity.isResumed) {
                    break;
                }
                activity.handleAccountRemoved();
                break;
        }
    }
}
