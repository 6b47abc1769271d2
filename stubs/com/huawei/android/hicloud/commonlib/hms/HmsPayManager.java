// Stand-in for the HMS pay client (commonlib's HmsPayManager over the HMS pay kit; billing, not rebuilt).
// Every pay request is answered unpaid: the result handed to the callback carries returnCode 30099
// (payment not completed) and no signature. It has no way to mark a payment done.
package com.huawei.android.hicloud.commonlib.hms;

import android.content.Intent;
import android.os.Handler;

import com.huawei.hms.support.api.entity.pay.PayReq;

public final class HmsPayManager {
    private static final HmsPayManager INSTANCE = new HmsPayManager();

    public static HmsPayManager getInstance() {
        return INSTANCE;
    }

    /** Hands the pay result to the callback as message 0 with the result intent. */
    public void pay(PayReq req, Handler callback) {
        Intent result = new Intent();
        result.putExtra("returnCode", 30099);
        result.putExtra("errMsg", "payment not completed");
        result.putExtra("requestId", req.requestId);
        result.putExtra("amount", req.amount);
        callback.obtainMessage(0, result).sendToTarget();
    }
}
