package com.huawei.android.hicloud.hisync.model;

/**
 * Result holder for one backup source, keyed by the name given at construction.
 */
public final class SyncResult {
    /* 备份源的名称 */
    private String name;
    /*
     * 备份源的最近一次的备份结果，初始为-10
     */
    private int retCode;

    /**
     * SyncResult
     * 
     * @param name String
     */
    public SyncResult(String name) {
        this.name = name;
        // -10 means no result yet; SyncSettingAdapter reads the same -10 default from preferences
        // as "nothing recorded".
        this.retCode = -10;
    }

    /**
     * getSourceName
     * 
     * @return String
     */
    public String getSourceName() {
        return this.name;
    }

    /**
     * getRetCode
     * 
     * @return int
     */
    public int getRetCode() {
        return this.retCode;
    }

    /**
     * setRetCode
     * 
     * @param retCode int
     */
    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
