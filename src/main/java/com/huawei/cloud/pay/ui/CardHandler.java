/*
 * Routes the card service's answers back to the card screen on the main thread. msg.what picks the
 * request, arg1 carries its code and obj carries the response object.
 */
package com.huawei.cloud.pay.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.cloud.pay.model.CardPayResp;
import com.huawei.cloud.pay.model.OrderResult;
import com.huawei.cloud.pay.service.CardService;

/**
 * Answers of the card screen's requests: a card found fills the confirm view, a redeemed card
 * (order "Valid") shows the result. A request that failed on the way (code 1) is retried once;
 * any other code is shown as an error.
 */
final class CardHandler extends Handler {
    final CardNumConfirmActivity activity;

    CardHandler(CardNumConfirmActivity activity) {
        // Bound to the main looper, so the activity's views are only touched on the UI thread,
        // whatever thread posts the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Late answers for a closing screen are dropped.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case CardService.MSG_CARD:
                if (msg.arg1 == 0) {
                    activity.hideProgress();
                    // A successful lookup re-arms the single retry, so a later failed lookup may
                    // retry again.
                    activity.canRetry = true;
                    CardPayResp resp = (CardPayResp) msg.obj;
                    activity.cardPayResp = resp;
                    activity.cardPackage = resp.getCardPackage();
                    activity.cardSpace = resp.getCloudSpace();
                    activity.cardToken = resp.getCardToken();
                    activity.showConfirmView();
                } else if (msg.arg1 == 1) {
                    // Progress is not hidden here, since retryOrFail either sends again or reports
                    // the failure.
                    activity.retryOrFail();
                } else {
                    activity.hideProgress();
                    activity.onError(msg.arg1);
                }
                break;
            case CardService.MSG_CARD_ORDER:
                activity.hideProgress();
                // obj is read as an OrderResult only when arg1 is 0; "Valid".equals also covers a
                // null status.
                OrderResult order = msg.arg1 == 0 ? (OrderResult) msg.obj : null;
                if (order != null && "Valid".equals(order.getStatus())) {
                    activity.orderResult = order;
                    activity.showResultView();
                } else {
                    // Success code with a missing or non-"Valid" order is reported as 4005, for
                    // example arg1 0 with status "Pending"; any other code is passed on unchanged.
                    activity.onError(msg.arg1 == 0 ? 4005 : msg.arg1);
                }
                break;
            default:
                break;
        }
    }
}
