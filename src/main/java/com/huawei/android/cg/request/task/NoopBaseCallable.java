/*
 * Placeholder callable whose call returns null, FixedCallable's starting value before an entry is
 * read.
 */
package com.huawei.android.cg.request.task;

final class NoopBaseCallable extends BaseCallable {
    public NoopBaseCallable() {
        super(null, -1L, -1);
    }

    @Override
    public final Object call() {
        return null;
    }
}
