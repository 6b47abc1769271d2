/*
 * Submits requests to one static PayExecutor shared by all subclasses, created by the first
 * constructor call; intercept passes this task to submit and returns its handle.
 */
package com.huawei.cloud.pay.request2;

import com.huawei.cloud.pay.concurrent.PayExecutor;
import com.huawei.cloud.pay.concurrent.Task;
import com.huawei.cloud.pay.concurrent.TaskHandle;

public abstract class BaseRequest implements Task {

    private static PayExecutor interceptorHub;

    public BaseRequest() {
        if (null == interceptorHub) {
            interceptorHub = new PayExecutor();
        }
    }

    public final TaskHandle intercept() {
        return null != interceptorHub ? interceptorHub.submit(this) : null;
    }
}
