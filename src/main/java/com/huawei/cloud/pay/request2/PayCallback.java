/*
 * Callback that each request task invokes once with its Result, through either the success or the
 * failure method.
 */
package com.huawei.cloud.pay.request2;

import com.huawei.cloud.pay.model.Result;

public interface PayCallback<V> {

    void onSuccess(Result<V> result);

    void onFailure(Result<V> result);

}
