/*
 * Positive button of the update dialog. With a network connection it clears notification 18, shows
 * a cancelable progress dialog stored on the UpdateDialogManager, hands it to the UpdateManager
 * from getInstance, wires cancellation to DownloadCancelListener and starts the download. Without
 * a connection it only shows a short toast.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.backup.notification.BackupNotification;
import com.huawei.android.update.UpdateManager;
import com.huawei.android.util.AppInfoUtil;
import com.huawei.android.util.UpdateItem;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDialogManager owner;
    private final UpdateItem updateInfo;
    private final BackupNotification backupTask;

    UpdateConfirmListener(final UpdateDialogManager owner, final BackupNotification backupTask, final UpdateItem updateInfo) {
        this.owner = owner;
        this.backupTask = backupTask;
        this.updateInfo = updateInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (AppInfoUtil.isNetworkConnected(this.owner.context)) {
            this.backupTask.cancelNotification(18);
            // The progress dialog is kept on the owner so dismissDialogs can cancel it later, and
            // that cancel reaches DownloadCancelListener.
            this.owner.progressDialog = new ProgressDialog(this.owner.context);
            this.owner.progressDialog.setCancelable(true);
            this.owner.progressDialog.setMessage(this.owner.context.getString(R.string.updating));
            this.owner.progressDialog.show();
            UpdateManager downloader = UpdateManager.getInstance(this.owner.context);
            downloader.setProgressDialog(this.owner.progressDialog);
            // The cancel listener is set before startUpdate, so a cancel at any point after the
            // download begins reaches cancelDownload.
            this.owner.progressDialog.setOnCancelListener(new DownloadCancelListener(this.owner, downloader));
            // URL, package size and hash all come from the same UpdateItem that the dialog showed.
            downloader.startUpdate(this.updateInfo.getDownloadUrl(), this.updateInfo.getPackageSize(), this.updateInfo.getPackageHash(), Boolean.valueOf(true));
        } else {
            Toast.makeText(this.owner.context, R.string.alert_net_disconnect, Toast.LENGTH_SHORT).show();
        }
    }
}
