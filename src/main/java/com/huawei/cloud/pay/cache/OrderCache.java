/*
 * Process-wide singleton that keeps loaded orders in insertion order plus an end-of-data flag.
 * Every method locks the instance, and clear resets both, so loading can start over from the first
 * page.
 */
package com.huawei.cloud.pay.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders loaded so far on the order list, page by page; an empty page marks the end, after which no
 * more pages are asked for until the cache is cleared.
 */
public final class OrderCache {
    private static final OrderCache INSTANCE = new OrderCache();

    private final List<Object> orders = new ArrayList<Object>();

    private boolean noMoreData = false;

    private OrderCache() {
    }

    public static OrderCache getInstance() {
        return INSTANCE;
    }

    /**
     * Skips orders already present by equals, so reloading a page adds nothing twice; each check
     * scans the whole list.
     */
    public synchronized void addOrders(List<?> list) {
        for (Object order : list) {
            if (!orders.contains(order)) {
                orders.add(order);
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized List getOrders() {
        // Returns a copy, so callers may iterate it while other threads add orders.
        return new ArrayList(orders);
    }

    public synchronized void markNoMoreData() {
        noMoreData = true;
    }

    public synchronized boolean canLoadMore() {
        return !noMoreData;
    }

    public synchronized void clear() {
        orders.clear();
        noMoreData = false;
    }
}
