/*
 * Acts on the user accepting the update prompt, sending them down one of two update paths based on
 * the runtime type of the offered item.
 */
package com.huawei.android.hicloud.update;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.android.ds.R;
import com.huawei.android.hicloud.ui.notification.SyncNotifier;
import com.huawei.android.hicloud.util.HiCloudUtil;
import com.huawei.appmarket.service.appmgr.bean.ApkUpgradeInfo;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager manager;
    private final SyncNotifier notifier;
    private final Object updateItem;

    UpdateConfirmListener(UpdateManager manager, SyncNotifier notifier, Object updateItem) {
        this.manager = manager;
        this.notifier = notifier;
        this.updateItem = updateItem;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The notification is cleared before the network check, so it goes away even when no
        // download starts.
        this.notifier.cancelNotification();
        if (!HiCloudUtil.isNetworkStateConnected(this.manager.context)) {
            Toast.makeText(this.manager.context, R.string.no_signal, Toast.LENGTH_SHORT).show();
        } else if (this.updateItem instanceof UpdateInfo) {
            this.manager.startDownload(false);
        } else if (this.updateItem instanceof ApkUpgradeInfo) {
            this.manager.openMarketDetail();
        }
    }
}
