/*
 * Runs update results on the handler's thread and turns each message code into UI on the shared
 * UpdateManager. A found update becomes a prompt dialog, or a notification during a silent check.
 * Progress codes refresh the download dialog, while failure, no-update and code 16 close the
 * dialogs and show a toast. Code 7 closes the dialogs and hands off to the market detail page.
 */
package com.huawei.android.hicloud.update;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;

import java.io.Serializable;

final class UpdateHandler extends Handler {
    final UpdateManager manager;

    UpdateHandler(UpdateManager manager) {
        this.manager = manager;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            // Code 1 carries the update item in obj, and a visible check replaces any open dialogs
            // with the update prompt.
            case 1:
                if (!this.manager.silentCheck) {
                    this.manager.dismissDialogs();
                    this.manager.showUpdateDialog(message.obj);
                    return;
                } else if (this.manager.silentCheck) {
                    // In a silent check the item goes into a notification bundle under
                    // "updateItem", so obj must be Serializable or the cast throws.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("updateItem", (Serializable) message.obj);
                    new SyncNotifier(this.manager.context).showAutoUpdateNotification(this.manager.context.getResources().getString(R.string.new_version), this.manager.context.getResources().getString(R.string.app_update_desc), bundle);
                    return;
                } else {
                    return;
                }
            case 2:
                // A silent check with no update ends quietly, without a toast.
                if (!this.manager.silentCheck) {
                    this.manager.dismissDialogs();
                    Toast.makeText(this.manager.context, this.manager.context.getString(R.string.no_upgrade_info), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 4:
                this.manager.updateDownloadProgress(message, false);
                return;
            case 5:
                // Completion always fills the bar to 100%, but the dialog is also closed only when
                // arg1 is 5.
                if (message.arg1 == 5) {
                    this.manager.updateDownloadProgress(message, true);
                    this.manager.dismissDialogs();
                    return;
                }
                this.manager.updateDownloadProgress(message, true);
                return;
            case 6:
                this.manager.dismissDialogs();
                Toast.makeText(this.manager.context, this.manager.context.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                return;
            case 7:
                this.manager.dismissDialogs();
                this.manager.openMarketDetail();
                return;
            case 16:
                this.manager.dismissDialogs();
                Toast.makeText(this.manager.context, this.manager.context.getString(R.string.open_signal), Toast.LENGTH_SHORT).show();
                return;
            default:
                return;
        }
    }
}
