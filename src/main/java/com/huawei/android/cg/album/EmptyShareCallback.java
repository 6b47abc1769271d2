/*
 * A share callback that does nothing with its result; it passes null to the base constructor and
 * only stores the ShareManager.
 */
package com.huawei.android.cg.album;

import com.huawei.android.cg.request.task.HandleCallable;

final class EmptyShareCallback extends HandleCallable {
    final ShareManager owner;

    EmptyShareCallback(ShareManager shareManager) {
        super(null);
        this.owner = shareManager;
    }

    @Override
    public final void handle(Object result) {
    }
}
