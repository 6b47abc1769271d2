/*
 * Template shared by the receiver processors. process always runs prepare, then calls the
 * subclass's buildState only if AccountInfoStore reports a logged-on account, and sends any
 * changed TaskState to CloudGallaryService. Subclasses carry data from prepare to buildState in
 * their own fields.
 */
package com.huawei.android.cg.receiver.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.cg.CloudGallaryService;
import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.vo.TaskState;

public abstract class BaseProcessor {
    private static final String LOG_TAG = (BaseProcessor.class.getSimpleName() + "[v2.0.0]");
    // task state values passed to TaskState setters
    int allow = 1;
    int deny = 2;
    Context context;
    Intent intent;

    abstract TaskState buildState();

    abstract void prepare();

    public BaseProcessor(final Intent intent, final Context context) {
        this.intent = intent;
        this.context = context;
    }

    public final void process() {
        prepare();
        // prepare has already run by this point, so its preference writes and other side effects
        // happen even when no account is logged on.
        if (AccountInfoStore.isLogOn(this.context)) {
            final TaskState state = buildState();
            // A null or unchanged state starts no service; both branches return, and only one of
            // them logs.
            if (state == null || !state.isChange()) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(LOG_TAG, "state is not change ，not call service!");
                    return;
                }
                return;
            }
            // The state is passed as a Parcelable under the key IProcessor; setClassName names the
            // same service that setClass already targets.
            Intent intent = new Intent();
            intent.setClass(this.context, CloudGallaryService.class);
            intent.setClassName(this.context, "com.huawei.android.cg.CloudGallaryService");
            Bundle bundle = new Bundle();
            bundle.putParcelable("IProcessor", state);
            intent.putExtras(bundle);
            this.context.startService(intent);
        }
    }
}
