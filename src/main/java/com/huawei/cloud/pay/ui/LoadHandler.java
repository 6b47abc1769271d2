/*
 * Delivers the order list's query results to the screen. Every message first resets the loading
 * state, then shows a page or the load error.
 */
package com.huawei.cloud.pay.ui;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/** Answers of the order queries: what 1 a page of orders, what 2 a failure. */
final class LoadHandler extends Handler {
    final OrderListActivity activity;

    /**
     * Uses the no-argument Handler constructor, so it must be created on a thread with a looper,
     * normally the UI thread.
     */
    LoadHandler(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // Reset for every message, including unknown ones, so a new load can start.
        OrderListActivity.resetLoading(activity);
        if (msg.what == 1) {
            OrderListActivity.showOrders(activity, (List) msg.obj);
        } else if (msg.what == 2) {
            // Ends the list's load-more indicator before the error is shown.
            activity.orderListView.finishLoadMore();
            OrderListActivity.showLoadError(activity);
        }
    }
}
