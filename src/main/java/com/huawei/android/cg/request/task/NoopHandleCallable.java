/*
 * Handler that ignores its result, FixedCallable's default before an entry supplies one.
 */
package com.huawei.android.cg.request.task;

final class NoopHandleCallable extends HandleCallable {
    public NoopHandleCallable() {
        super(null);
    }

    @Override
    public final void handle(Object o) {
    }
}
