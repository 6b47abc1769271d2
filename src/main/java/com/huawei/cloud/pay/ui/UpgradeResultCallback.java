/*
 * Main-thread handler that dispatches CardService answers to the upgrade screen by msg.what, with
 * msg.arg1 as the status. On success it stores msg.obj, or hands it to the matching activity
 * method. User space and packages are each written to an activity field and then bindViews runs,
 * so the screen is rebound after each of the two answers, whichever arrives first.
 */
package com.huawei.cloud.pay.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.cloud.pay.model.CloudSpace;
import com.huawei.cloud.pay.model.CreateOrder;
import com.huawei.cloud.pay.model.OrderResult;
import com.huawei.cloud.pay.model.UIPackage;
import com.huawei.cloud.pay.model.UserPackage;
import com.huawei.cloud.pay.service.CardService;

import java.util.List;

/**
 * Answers of the upgrade screen's requests (CardService): texts, user space and packages fill the
 * screen; gift status is stored; conversion opens the conversion dialog; a created order goes to
 * payment; an order result ends or retries the purchase. A failed query shows the failure view.
 */
final class UpgradeResultCallback extends Handler {
    final CloudSpaceUpgradeActivity activity;

    UpgradeResultCallback(Context context, CloudSpaceUpgradeActivity activity) {
        // Bound to the main looper, so answers posted from any thread run where views may be
        // touched. The context argument is not kept.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // A status of 0 means success. The convert and create-order branches pass any other value
        // on as the error code.
        boolean ok = msg.arg1 == 0;
        switch (msg.what) {
            case CardService.MSG_UI_PARAMS:
                if (ok) {
                    activity.onUiParamsLoaded(msg.obj);
                } else {
                    activity.showFailView();
                }
                break;
            case CardService.MSG_USER_SPACE:
                if (ok) {
                    // The cast assumes CardService sends a UserPackage with this code. A different
                    // type would throw here.
                    activity.userPackage = (UserPackage) msg.obj;
                    activity.bindViews();
                } else {
                    activity.showFailView();
                }
                break;
            case CardService.MSG_PACKAGES:
                if (ok) {
                    activity.uiPackages = (List<UIPackage>) msg.obj;
                    activity.bindViews();
                } else {
                    activity.showFailView();
                }
                break;
            // A failed gift status query is dropped without showing the fail view.
            case CardService.MSG_GIFT_STATUS:
                if (ok) {
                    activity.saveGiftInfo(msg.obj);
                }
                break;
            case CardService.MSG_CONVERT_INFO:
                if (ok) {
                    activity.showConvertDialog((CloudSpace) msg.obj);
                } else {
                    activity.handleError(msg.arg1);
                }
                break;
            case CardService.MSG_CREATE_ORDER:
                if (ok) {
                    activity.startPay((CreateOrder) msg.obj);
                } else {
                    activity.onCreateOrderFailed(msg.arg1);
                }
                break;
            // The order result is passed on without checking arg1.
            case CardService.MSG_ORDER_RESULT:
                activity.onOrderResult((OrderResult) msg.obj);
                break;
            default:
                break;
        }
    }
}
