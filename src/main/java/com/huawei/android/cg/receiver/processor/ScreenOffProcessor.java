/*
 * Uses CGStatusStore to record the battery level when the screen turns off, and resets that level
 * to 0 when the screen turns on. It returns null on every path, including unrelated actions, and
 * prepare does nothing.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.log.CGStatusStore;
import com.huawei.android.cg.vo.TaskState;

public final class ScreenOffProcessor extends BaseProcessor {
    public ScreenOffProcessor(Intent intent, Context context) {
        super(intent, context);
    }

    @Override
    final TaskState buildState() {
        if (this.intent == null) {
            return null;
        }
        String action = this.intent.getAction();
        if (action == null) {
            return null;
        }
        int batLevel;
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // No level is recorded when the stored battery status equals 2, so the previous start
            // level stays as it was.
            if (2 != CGStatusStore.getBatteryCurrentStatus(this.context)) {
                batLevel = CGStatusStore.getBatteryCurrentLevel(this.context);
                CGStatusStore.setBatteryLoseStartLevel(this.context, batLevel);
            }
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            // Zero clears the recorded start level whenever the screen comes back on.
            CGStatusStore.setBatteryLoseStartLevel(this.context, 0);
        }
        return null;
    }

    @Override
    final void prepare() {
    }
}
