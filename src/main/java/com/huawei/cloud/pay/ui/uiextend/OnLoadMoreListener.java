/*
 * Callback with a single method, used by the order list's paging (PullListener implements it).
 */
package com.huawei.cloud.pay.ui.uiextend;

/** Told when the list is scrolled to its end and another page may be loaded. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
