package com.huawei.android.hicloud.update;

import android.content.DialogInterface;

import com.huawei.appmarket.UpdateApplication;

/**
 * Stops whichever download startDownload began. It is chosen by the same fromMarket flag that was
 * passed there.
 */
final class DownloadCancelListener implements DialogInterface.OnCancelListener {
    private final boolean fromMarket;
    final UpdateManager manager;

    DownloadCancelListener(UpdateManager this$0, boolean isFromMarket) {
        this.manager = this$0;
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
