/*
 * Task whose call returns null; FixedCallable's placeholder before an entry is read.
 */
package com.huawei.android.cg.task;

final class NullCallable extends AbsCloudTask {
    @Override
    public Object call() {
        return null;
    }
}
