/*
 * Unit of work that WorkCallable runs on a PayExecutor pool thread.
 */
package com.huawei.cloud.pay.concurrent;

public interface Task {

	void execute();
}
