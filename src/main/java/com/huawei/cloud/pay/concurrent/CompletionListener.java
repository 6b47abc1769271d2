/*
 * Callback interface that is invoked once a unit of submitted work has finished running.
 */
package com.huawei.cloud.pay.concurrent;

public interface CompletionListener {

	void onComplete();
}
