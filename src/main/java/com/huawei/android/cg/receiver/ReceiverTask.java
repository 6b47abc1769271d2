/*
 * Runs on the receiver executor thread and maps one system broadcast to a processor: connectivity
 * changes, battery changes, or storage mount and removal. A null intent, a null action or any
 * other action does nothing. The chosen processor runs synchronously on this thread.
 */
package com.huawei.android.cg.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.android.cg.receiver.processor.BatteryProcessor;
import com.huawei.android.cg.receiver.processor.NetStateProcessor;
import com.huawei.android.cg.receiver.processor.StorageStateProcessor;
import com.huawei.android.cg.receiver.processor.TaskProcessor;
import com.huawei.android.cg.util.Logger;

final class ReceiverTask implements Runnable {
    private Context context;

    private Intent intent;

    public ReceiverTask(Context context, Intent intent) {
        this.intent = intent;
        this.context = context;
    }

    public final void run() {
        if (intent != null) {
            // 获取广播Intent内容
            String action = intent.getAction();
            if (action != null) {
                if (Logger.isInfoEnabled()) {
                    Logger.info(ReceiverManager.TAG, "ReceiverManager,action-->" + action);
                }

                // Stays null for unrecognised actions, and the final check then skips running
                // anything.
                TaskProcessor processor = null;

                // 网络变化
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    processor = new NetStateProcessor(intent, context);
                }
                // 电量变化
                else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    processor = new BatteryProcessor(intent, context);
                }
                // SD卡已加载
                else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                    processor = new StorageStateProcessor(intent, context);
                }
                // SD卡被卸载
                else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)
                    || Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
                    // The mount action and all four removal actions get the same processor type,
                    // each built with the full intent.
                    processor = new StorageStateProcessor(intent, context);
                }

                if (processor != null) {
                    // The run is synchronous, so processors for queued broadcasts never overlap on
                    // this executor.
                    processor.run();
                }
            }
        }
    }
}
