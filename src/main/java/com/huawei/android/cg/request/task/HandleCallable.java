/*
 * Callback base that receives a job or chain's final result through handle; the target only feeds
 * toString.
 */
package com.huawei.android.cg.request.task;

public abstract class HandleCallable {
    private Object target = null;

    public HandleCallable(Object target) {
        this.target = target;
    }

    @Override
    public String toString() {
        return "HandleCallable [o=" + this.target + "]";
    }

    public abstract void handle(Object obj);
}
