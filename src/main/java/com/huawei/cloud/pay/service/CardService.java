package com.huawei.cloud.pay.service;

import android.os.Handler;

import com.huawei.android.hicloud.report.Stat;
import com.huawei.cloud.pay.PayLauncher;
import com.huawei.cloud.pay.cache.OrderCache;
import com.huawei.cloud.pay.concurrent.PayExecutor;
import com.huawei.cloud.pay.concurrent.Task;
import com.huawei.cloud.pay.model.Resource;
import com.huawei.cloud.pay.model.Result;
import com.huawei.cloud.pay.request2.ExternalRequestExec;

import java.util.List;

/**
 * Runs the order list's queries on the pay executor. A page starts after the oldest order
 * already loaded (0 for the first page); the answer goes to the handler as what 1 with the
 * orders, or what 2 with the result code in arg1. The stat records the query's result code.
 */
public final class CardService {
    private static PayExecutor executor;

    private CardService() {
    }

    public static synchronized void initialize() {
        if (executor == null) {
            executor = new PayExecutor();
        }
    }

    public static void queryOrders(final Handler handler, final Stat stat) {
        initialize();
        long startTime = 0;
        List<?> loaded = OrderCache.getInstance().getOrders();
        for (Object order : loaded) {
            long time = ((Resource) order).getTimestamp();
            if (startTime == 0 || time < startTime) {
                startTime = time;
            }
        }
        final long pageStart = startTime;
        executor.submit(new Task() {
            @Override
            public void execute() {
                // The transport reads its certificate through a context only; without one it
                // uses the default connection manager.
                Result<Resource> result = ExternalRequestExec.queryOrders(null, PayLauncher.getAuthInfo(), pageStart);
                if (stat != null) {
                    stat.setResultCode(String.valueOf(result.getCode()));
                }
                if (result.getCode() == 0) {
                    handler.obtainMessage(1, result.getItems()).sendToTarget();
                } else {
                    handler.obtainMessage(2, result.getCode(), 0).sendToTarget();
                }
            }
        });
    }
}
