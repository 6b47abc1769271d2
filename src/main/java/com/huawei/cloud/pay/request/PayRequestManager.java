/*
 * Single shared entry point for pay requests: each request method wraps the caller's Handler in
 * the callback type that matches the request, passes it with the request's arguments to a task,
 * and calls intercept on that task. Results never come back as return values; they arrive later as
 * messages on the Handler. The manager also holds one FeeSummary that callers store and read back.
 */
package com.huawei.cloud.pay.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.cloud.pay.model.FeeSummary;
import com.huawei.cloud.pay.model.UserProfile;
import com.huawei.cloud.pay.request2.CnPayTask;
import com.huawei.cloud.pay.request2.ConfiguredPayTask;
import com.huawei.cloud.pay.request2.OrderPayTask;
import com.huawei.cloud.pay.request2.ProductPayTask;
import com.huawei.cloud.pay.request2.RegionPayTask;
import com.huawei.cloud.pay.request2.UserPayTask;
import com.huawei.cloud.pay.ui.OrderDetailActivity;

public final class PayRequestManager {

    public static PayRequestManager instance = null;

    public int pendingCount = 0;

    /**
     * Set and read only through setPayInfo and getPayInfo; it is null until first set.
     */
    private FeeSummary payInfo;

    private PayRequestManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PayRequestManager getInstance() {
        if (instance == null) {
            instance = new PayRequestManager();
        }

        return instance;
    }

    public final FeeSummary getPayInfo() {
        return payInfo;
    }

    public final void setPayInfo(FeeSummary feeSummary) {
        payInfo = feeSummary;
    }

    public final void getHelpText(Context context, Handler callback) {
        new ConfiguredPayTask(context, new HelpTextCallback(this, callback)).intercept();
    }

    public final void queryOrders(Context context, Handler callback) {
        new ProductPayTask(context, new OrderListCallback(this, callback)).intercept();
    }

    public final void getUserInfo(Context context, Handler callback) {
        new RegionPayTask(context, new UserInfoCallback(this, callback)).intercept();
    }

    public final void queryPackages(Context context, long timestamp, Handler callback) {
        new CnPayTask(context, timestamp, new PackageListCallback(this, callback)).intercept();
    }

    public final void notifyPayResult(Context context, Handler callback, String orderId,
        String productId, String signature) {
        new OrderPayTask(context, orderId, productId, signature,
            new NotifyResultCallback(this, callback)).intercept();
    }

    /**
     * Only the order's user id is read and passed to the task, together with the activity as its
     * context.
     */
    public final void purchase(OrderDetailActivity caller, UserProfile order, Handler callback) {
        new UserPayTask(caller, order.getUserId(), new PurchaseCallback(this, callback))
            .intercept();
    }
}
