/*
 * Handler that fills the storage screen from the user-space answer. Code 1001 converts the Order
 * with PayResultCallback.toPayInfo, stores the result in PayRequestManager and draws the usage
 * text, the bar and the low-space warning. Code 1002 shows the login prompt view.
 */
package com.huawei.cloud.pay.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.model.Order;
import com.huawei.cloud.pay.request.PayRequestManager;

/** The user's space for the storage screen: what 1001 shows it, what 1002 shows the no-network view. */
final class StorageInfoCallback extends Handler {
    final CloudStorageInfoActivity activity;

    StorageInfoCallback(CloudStorageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // The loading view is hidden for every code, including codes neither branch handles.
        activity.loadingView.setVisibility(View.GONE);
        if (msg.what == 1001) {
            FeeSummary info = PayResultCallback.toPayInfo((Order) msg.obj);
            PayRequestManager.getInstance().setPayInfo(info);
            activity.storageView.setVisibility(View.VISIBLE);
            // Both the text and the bar take the used space (deduction) against getTotalFee of the
            // same summary.
            activity.showUsage(info.getDeduction(), info.getTotalFee());
            activity.updateUsageBar(info.getDeduction(), info.getTotalFee());
            activity.showLowSpaceWarning(info);
        } else if (msg.what == 1002) {
            activity.loginPromptView.setVisibility(View.VISIBLE);
        }
    }
}
