/*
 * Handler that ignores its result; FixedCallable's default before an entry is read.
 */
package com.huawei.android.cg.task;

final class NoOpHandleCallable extends HandleCallable {

    /**
     * 构造函数
     */
    public NoOpHandleCallable() {
        super(null);
    }

    @Override
    public void handle(Object o) {

    }
}
