/*
 * Handles the download button of the missing-market prompt. With a network connection it starts
 * the market download and its progress dialog; without one it shows a no-signal toast and starts
 * nothing.
 */
package com.huawei.android.hicloud.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.util.HiCloudUtil;

final class MarketDownloadListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;

    MarketDownloadListener(UpdateManager manager) {
        this.manager = manager;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (HiCloudUtil.isNetworkStateConnected(this.manager.context)) {
            this.manager.startDownload(true);
            return;
        }
        Toast.makeText(this.manager.context, R.string.no_signal, Toast.LENGTH_SHORT).show();
    }
}
