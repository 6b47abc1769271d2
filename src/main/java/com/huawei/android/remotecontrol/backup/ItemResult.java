/*
 * Per-item backup record kept in BackupCommand's itemMap; BackupHandler stores its latest status
 * and extra codes and counts its successes.
 */
package com.huawei.android.remotecontrol.backup;

final class ItemResult {
    private String itemName;
    private int statusCode;
    private int extraCode;
    /**
     * Incremented by recordSuccess once per success message and reported by encaseBackupInfo.
     */
    int successNumber = 0;

    @SuppressWarnings("unused")
    private int flag = 0;

    @SuppressWarnings("unused")
    private int failCount = 0;

    public ItemResult() {

    }

    public final void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public final void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public final void recordSuccess() {
        ++successNumber;
    }

}
