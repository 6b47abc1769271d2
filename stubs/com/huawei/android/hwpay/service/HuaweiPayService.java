// Stand-in for the Huawei pay service (billing, not rebuilt). It answers every pay request unpaid. Only a
// test's own call to setPaidForTest(true) makes it answer paid; nothing in the app or its start calls it.
package com.huawei.android.hwpay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public class HuaweiPayService extends Service {
    private static volatile boolean paidForTest = false;

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    private final IHuaweiPayService.Stub binder = new IHuaweiPayService.Stub() {
        @Override
        public String pay(Map payInfo, IRemoteServiceCallback callback) {
            Object requestId = payInfo != null ? payInfo.get("requestId") : null;
            if (paidForTest) {
                return "{\"returnCode\":\"0\",\"errMsg\":\"success\",\"requestId\":\"" + requestId + "\"}";
            }
            return "{\"returnCode\":\"30099\",\"errMsg\":\"not paid\",\"requestId\":\"" + requestId + "\"}";
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
