package com.huawei.android.hicloud.update;

/**
 * Task that hands control back to the updating service.
 */
final class UpdateTask implements Runnable {
    final MarketUpdateService owner;

    /**
     * Constructors
     * @param owner
     *            updating service
     */
    UpdateTask(final MarketUpdateService owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        // run is synchronized on this task, so overlapping calls on one instance run one at a
        // time.
        owner.download();
    }
}
