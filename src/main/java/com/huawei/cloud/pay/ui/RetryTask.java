package com.huawei.cloud.pay.ui;

/** Reloads the orders (the refresh icon, one second after the tap). */
final class RetryTask implements Runnable {
    final OrderListActivity activity;

    RetryTask(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadOrders();
    }
}
