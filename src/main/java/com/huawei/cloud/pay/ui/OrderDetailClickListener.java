/*
 * Starts payment for the order detail screen when a network connection is present, and otherwise
 * shows a network error toast.
 */
package com.huawei.cloud.pay.ui;

import android.view.View;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.util.CommonUtils;

final class OrderDetailClickListener implements View.OnClickListener {
    // Order detail activity
    final OrderDetailActivity activity;
    
    OrderDetailClickListener(OrderDetailActivity orderDetailActivity) {
        activity = orderDetailActivity;
    }
    
    /**
     * Callback method to be invoked when the view is clicked.
     */
    @Override
    public final void onClick(View view) {
        // Connectivity is checked on each click, so a dropped connection is reported instead of a
        // payment being attempted.
        if (CommonUtils.isNetworkConnected(activity)) {
            OrderDetailActivity.startPayment(activity);
        }
        else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
