/*
 * Handles SyncContactActivity's messages on the handler's thread, dispatching on what. 4098
 * prepares the sync configuration and passes a send_config intent to localBroadcastManager.a.
 * 12296 carries a list of SyncSource results, 12295 reports a count of zero, and 12297 calls
 * onCountFailed. The progress text is refreshed for these three unless getSyncState() returns 2.
 * For 12296 and 12295, arg1 of 1 also updates cloudCount.
 */
package com.huawei.android.hicloud.backup.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.huawei.android.hicloud.hisync.model.SyncSource;

import java.util.ArrayList;

final class SyncContactHandler extends Handler {
    final SyncContactActivity activity;

    SyncContactHandler(SyncContactActivity syncContactActivity) {
        this.activity = syncContactActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        int arg1 = message.arg1;
        switch (what) {
            case 4098:
                SyncContactActivity.prepareSyncConfig(this.activity);
                Intent intent = new Intent();
                intent.setAction("com.huawei.android.hicloud.intent.send_config");
                this.activity.localBroadcastManager.a(intent);
                return;
            case 12296:
                ArrayList sources = (ArrayList) message.obj;
                // Only the first SyncSource is read, so the list must be non-empty and hold
                // SyncSource objects.
                int sumNum = ((SyncSource) sources.get(0)).getSumNum();
                // While the sync state is 2 the progress text is left alone. Otherwise it shows
                // the total through format resource 2131100015; for example, sumNum 120 fills the
                // placeholder with "120".
                if (this.activity.getSyncState() != 2) {
                    TextView progressText = this.activity.localProgressText;
                    Resources resources = this.activity.getResources();
                    int resId = 2131100015;
                    String[] formatArgs = new String[1];
                    formatArgs[0] = String.valueOf(sumNum);
                    progressText.setText(resources.getString(resId, formatArgs));
                }
                // arg1 of 1 also records the total as cloudCount and refreshes its display. Other
                // values touch only the progress text.
                if (arg1 == 1) {
                    this.activity.cloudCount = sumNum;
                    SyncContactActivity.refreshCloudCount(this.activity);
                    return;
                }
                return;
            case 12297:
                SyncContactActivity.onCountFailed(this.activity);
                // The dialog's cloud-count text gets the same string, but only while the selection
                // dialog is showing.
                if (this.activity.selectDialog != null && this.activity.selectDialog.isShowing()) {
                    this.activity.dialogCloudCountText.setText(this.activity.getResources().getString(2131100081));
                }
                if (this.activity.getSyncState() != 2) {
                    this.activity.localProgressText.setText(this.activity.getResources().getString(2131100081));
                    return;
                }
                return;
            case 12295:
                if (arg1 == 1) {
                    // An empty result counts as zero: cloudCount becomes 0, and the progress text
                    // uses the same format with "0".
                    this.activity.cloudCount = 0;
                    SyncContactActivity.refreshCloudCount(this.activity);
                }
                if (this.activity.getSyncState() != 2) {
                    this.activity.localProgressText.setText(this.activity.getResources().getString(2131100015, String.valueOf(0)));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
