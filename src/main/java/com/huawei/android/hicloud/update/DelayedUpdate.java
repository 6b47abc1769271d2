package com.huawei.android.hicloud.update;

/**
 * Triggers an update of the updating service for a given key.
 */
final class DelayedUpdate implements Runnable {
    private final String key;
    final MarketUpdateService owner;

    /**
     * DelayedUpdate Constructor
     * @param owner
     *            updating service
     * @param key
     *            key
     */
    DelayedUpdate(final MarketUpdateService owner, final String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        // Every run passes the same stored key with true, so running this task twice repeats the
        // same update call.
        owner.update(key, true);
    }
}
