/*
 * Runnable with two modes chosen by the constructor. For the card screen it submits the card
 * number again, unless that screen is finishing. Otherwise it calls loadOrders on the order list.
 */
package com.huawei.cloud.pay.ui;

/**
 * Reloads the orders (the refresh icon, one second after the tap); on the card screen, asks for
 * the card once more after a failed look-up.
 */
final class RetryTask implements Runnable {
    final OrderListActivity activity;
    final CardNumConfirmActivity cardActivity;

    RetryTask(OrderListActivity activity) {
        this.activity = activity;
        this.cardActivity = null;
    }

    RetryTask(CardNumConfirmActivity cardActivity) {
        this.activity = null;
        this.cardActivity = cardActivity;
    }

    @Override
    public void run() {
        // The card mode is tested first, so a task built for the card screen never touches its
        // null order-list field.
        if (cardActivity != null) {
            if (!cardActivity.isFinishing()) {
                cardActivity.submitCardNumber();
            }
            return;
        }
        activity.loadOrders();
    }
}
