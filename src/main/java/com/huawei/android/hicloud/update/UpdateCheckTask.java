/*
 * Wraps one call of the owning MarketUpdateService's update, for the service's own package, as a
 * Runnable. Whoever starts it picks the thread, and the task keeps no state beyond its owner.
 */
package com.huawei.android.hicloud.update;

/**
 * Runs one update check of this app on a background thread; a "no update" answer is reported
 * too.
 */
final class UpdateCheckTask implements Runnable {
    final MarketUpdateService owner;

    UpdateCheckTask(MarketUpdateService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.update(owner.getPackageName(), true);
    }
}
