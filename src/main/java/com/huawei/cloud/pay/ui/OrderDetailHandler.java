/*
 * Applies background results to the order detail screen on the main thread. Message 4 reports a
 * failure: it logs the code, shows a pay-failed toast when the code is also 4, and switches the
 * screen to its error view. Message 3 delivers the order Resource and shows its details. Message
 * 1000 carries the payment result as a JSON string. A success code with a verified signature
 * broadcasts an update, returns ids to the caller with RESULT_OK and finishes the activity, while
 * the other return codes map to toasts. The activity is held weakly, so messages that arrive after
 * it is gone are ignored.
 */
package com.huawei.cloud.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.cloud.pay.R;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.util.CloudPayLog;
import com.huawei.cloud.pay.util.ParamSorter;
import com.huawei.cloud.pay.util.RsaVerifier;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class OrderDetailHandler extends Handler {
    /**
     * A weak reference keeps pending messages from holding a destroyed activity in memory.
     */
    private WeakReference<OrderDetailActivity> activityRef;
    
    public OrderDetailHandler(OrderDetailActivity orderDetailActivity) {
        activityRef = new WeakReference<OrderDetailActivity>(orderDetailActivity);
    }
    
    @Override
    public final void handleMessage(Message msg) {
        OrderDetailActivity activity = (OrderDetailActivity)activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 4: {
                    String msgString = "";
                    int errorCode = msg.arg1;
                    if (CloudPayLog.isErrorEnabled()) {
                        CloudPayLog.logError("OrderDetailActivity", "error code is: " + errorCode);
                    }
                    // Show error messages by error code
                    switch (errorCode) {
                        case 4: {
                            msgString = activity.getString(R.string.pay_failed);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    // msgString stays empty for every code except 4, so other failures change the
                    // views without a toast.
                    if (!TextUtils.isEmpty(msgString)) {
                        Toast.makeText(activity, msgString, Toast.LENGTH_SHORT)
                            .show();
                    }
                    // The error view replaces both the content and the progress views whatever the
                    // code is.
                    activity.errorView.setVisibility(View.VISIBLE);
                    activity.contentView.setVisibility(View.GONE);
                    activity.progressView.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    // A payload that is not a Resource leaves any previously stored order in
                    // place, and that order is then shown again.
                    if (msg.obj instanceof Resource) {
                        activity.order = (Resource)msg.obj;
                    }
                    if (activity.order != null) {
                        OrderDetailActivity.showOrderInfo(activity);
                    }
                    else {
                        // Reached when no Resource has been stored on the activity.
                        CloudPayLog.logError("OrderDetailActivity", "get request id error");
                    }
                    break;
                }
                case 1000: {
                    try {
                        // This default text is what the user sees when returnCode is 0 but errMsg
                        // is not success.
                        String msgString = activity.getString(R.string.pay_result_unknown);
                        // A payload that is not a String throws ClassCastException, and malformed
                        // JSON or a missing key throws JSONException; both go to the catch below,
                        // which shows pay failed.
                        String result = (String)msg.obj;
                        JSONObject jsonobject = new JSONObject(result);
                        String returnCode = jsonobject.getString("returnCode");
                        CloudPayLog.logInfo("OrderDetailActivity", "returnCode: " + returnCode);
                        if (returnCode.equals("0")) {
                            // Pay success
                            String errMsg = jsonobject.getString("errMsg");
                            if (errMsg.equals("success")) {
                                String amount = jsonobject.getString("amount");
                                String sign = jsonobject.getString("sign");
                                String orderId = jsonobject.getString("orderID");
                                String requestId = jsonobject.getString("requestId");
                                String userName = jsonobject.getString("userName");
                                String time = jsonobject.getString("time");
                                // Six response fields go into the map, with sign itself left out;
                                // the string ParamSorter builds from them is what the signature is
                                // checked against.
                                Map<String, Object> tmp = new HashMap<String, Object>();
                                tmp.put("userName", userName);
                                tmp.put("orderID", orderId);
                                tmp.put("amount", amount);
                                tmp.put("errMsg", errMsg);
                                tmp.put("time", time);
                                tmp.put("requestId", requestId);
                                String sortedParams = ParamSorter.buildSortedParams(tmp);
                                // Verification uses the embedded key string; if it fails, the
                                // screen stays open and shows the verify-failed text.
                                if (RsaVerifier.verify(sortedParams, sign,
                                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKaWwQ4vCc3Z+jy79drhM6k9xBtCyIjbJW2ya9b3i+37ABiKhH0UYUVrZ40t2gOt52fIBtV02ZZDH7ER1tNUGj8CAwEAAQ==")) {
                                    msgString = activity.getString(R.string.pay_success);
                                    Intent intent = new Intent();
                                    intent.setAction("com.huawei.cloud.pay.action.updatespace");
                                    // A local broadcast reaches only receivers registered in this
                                    // process for the updatespace action.
                                    LocalBroadcastManager.getInstance(activity
                                        .getApplicationContext()).sendBroadcast(
                                        intent);
                                    // PackageInfoActivity reads these three extras in
                                    // onActivityResult for request code 2000 and uses them to
                                    // notify the pay result.
                                    Intent intent_for_result = new Intent();
                                    // Order successfully
                                    intent_for_result.putExtra(
                                        "request_id", requestId);
                                    intent_for_result.putExtra(
                                        "order_id", orderId);
                                    // package_id is taken from the selected package's getUserId
                                    // value.
                                    intent_for_result.putExtra(
                                        "package_id",
                                        activity.selectedPackage.getUserId());
                                    activity.setResult(Activity.RESULT_OK, intent_for_result);
                                    
                                    // The success text is still shown as a toast after finish is
                                    // called, because the code below runs on the same pass.
                                    activity.finish();
                                }
                                else {
                                    msgString = activity.getString(R.string.pay_verify_failed);
                                }
                            }
                        }
                        else if (returnCode.equals("30000")) {
                            // Code 30000 and any unlisted code set msgString to null, so no toast
                            // appears for them.
                            msgString = null;
                        }
                        else if (returnCode
                            .equals("30002")) {
                            // Codes 30002 and 30005 map to the network error text, and 30004,
                            // 30006 and 30009 map to pay failed.
                            msgString = activity.getString(R.string.network_error);
                        }
                        else if (returnCode
                            .equals("30004")) {
                            msgString = activity.getString(R.string.pay_failed);
                        }
                        else if (returnCode
                            .equals("30005")) {
                            msgString = activity.getString(R.string.network_error);
                        }
                        else if (returnCode
                            .equals("30006")) {
                            msgString = activity.getString(R.string.pay_failed);
                        }
                        else if (returnCode
                            .equals("30009")) {
                            msgString = activity.getString(R.string.pay_failed);
                        }
                        else {
                            msgString = null;
                        }
                        if (msgString != null) {
                            Toast.makeText(activity, msgString, Toast.LENGTH_SHORT)
                                .show();
                        }
                    }
                    catch (Exception e) {
                        if (CloudPayLog.isErrorEnabled()) {
                            CloudPayLog.logErrorWithThrowable("OrderDetailActivity",
                                "pay error", e);
                        }
                        Toast
                            .makeText(activity, activity.getString(R.string.pay_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
