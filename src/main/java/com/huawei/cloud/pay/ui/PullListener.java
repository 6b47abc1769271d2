/*
 * Bridges the list's load-more event to OrderListActivity.loadMoreOrders, passing the activity it
 * was built with. It keeps no paging state itself.
 */
package com.huawei.cloud.pay.ui;

import com.huawei.cloud.pay.ui.uiextend.OnLoadMoreListener;

/** Loads the next page of orders when the list is pulled past its end. */
final class PullListener implements OnLoadMoreListener {
    final OrderListActivity activity;

    PullListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        OrderListActivity.loadMoreOrders(activity);
    }
}
