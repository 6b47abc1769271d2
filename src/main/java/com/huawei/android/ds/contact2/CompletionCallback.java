/*
 * Callback with one no-argument method, called when an operation finishes.
 */
package com.huawei.android.ds.contact2;

public interface CompletionCallback {
    public void onComplete();
}
