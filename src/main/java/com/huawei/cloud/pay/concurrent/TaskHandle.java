/*
 * Marker type returned by PayExecutor.submit; it declares no methods.
 */
package com.huawei.cloud.pay.concurrent;

public interface TaskHandle {

}
