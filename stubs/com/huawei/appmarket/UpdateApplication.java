// Plain stand-in for the app market's update SDK (com.huawei.appmarket), not the real SDK: there is
// no app market on this device, so init reports it unavailable (1), a query answers "no update"
// (message 2), a market download fails (message 6) and opening a detail page throws.
package com.huawei.appmarket;

import android.content.Context;
import android.os.Handler;

public final class UpdateApplication {
    public static final int MARKET_UNAVAILABLE = 1;
    private static final UpdateApplication INSTANCE = new UpdateApplication();
    private Handler handler;

    private UpdateApplication() {
    }

    public static UpdateApplication getInstance() {
        return INSTANCE;
    }

    public int init(Context context) {
        return MARKET_UNAVAILABLE;
    }

    public void updateQuery(Context context, String packageName, Handler handler) {
        this.handler = handler;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    public void startDownloadMarket(Context context) {
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    public static void cancelDownloadMarket() {
    }

    public void openMarketUpdateDetail(Context context, String appId, String detailId) {
        throw new IllegalStateException("no app market installed");
    }

    public void uninit() {
        handler = null;
    }
}
