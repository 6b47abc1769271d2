/*
 * Holder through which FixedCallable hands a task its submitted Future.
 */
package com.huawei.android.cg.task;

import java.util.concurrent.Future;

public final class FutureHolder {
    Future<Object> future = null;

}
