/*
 * Attached by UpdateConfirmListener to the cancelable update progress dialog. Cancelling that
 * dialog asks the UpdateManager to stop the running download.
 */
package com.huawei.android.hicloud.hisync.activity;

import android.content.DialogInterface;

import com.huawei.android.update.UpdateManager;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The same UpdateManager whose startUpdate this dialog tracks.
     */
    private final UpdateManager downloader;

    final UpdateDialogManager owner;

    DownloadCancelListener(UpdateDialogManager updateDialogManager, UpdateManager downloader) {
        this.owner = updateDialogManager;
        this.downloader = downloader;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.downloader.cancelDownload();
    }
}
