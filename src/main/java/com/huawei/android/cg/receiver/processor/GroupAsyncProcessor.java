/*
 * Builds a task state that sets group-async to allow when an intent with a non-null action arrives
 * and the stored switch info says the cloud album is on. In every other case it returns null, and
 * its prepare step does nothing.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.cg.log.SwitchStore;
import com.huawei.android.cg.vo.SwitchInfo;
import com.huawei.android.cg.vo.TaskState;

public final class GroupAsyncProcessor extends BaseProcessor {
    public GroupAsyncProcessor(Intent intent, Context context) {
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
        // The action's value is never compared, so any non-null action reaches this switch check.
        SwitchInfo info = SwitchStore.loadSwitchInfo(this.context);
        if (info == null || !info.isCloudAlbumOn()) {
            return null;
        }
        TaskState state = new TaskState();
        state.setGroupAsyncAllow(this.allow);
        return state;
    }

    @Override
    final void prepare() {
    }
}
