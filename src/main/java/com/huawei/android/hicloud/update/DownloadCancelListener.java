/*
 * Stops a running update download when the user cancels its progress dialog. The flag fixed at
 * construction picks which download to stop: the market one or the in-app one.
 */
package com.huawei.android.hicloud.update;

import android.content.DialogInterface;

import com.huawei.appmarket.UpdateApplication;

final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    /**
     * True when the download was started through startDownload(true).
     */
    private final boolean fromMarket;
    final UpdateManager manager;

    DownloadCancelListener(UpdateManager manager, boolean isFromMarket) {
        this.manager = manager;
        this.fromMarket = isFromMarket;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.fromMarket) {
            UpdateApplication.cancelDownloadMarket();
        } else {
            MarketUpdateService.getInstance().cancelDownload();
        }
    }
}
