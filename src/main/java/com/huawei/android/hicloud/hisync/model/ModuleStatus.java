/*
 * Plain constants with no fields or methods; their declaration order fixes ordinal() and
 * compareTo.
 */
package com.huawei.android.hicloud.hisync.model;

/**
 * State of one backup record on a module screen (SyncRecord.getKind): idle, queued, running,
 * being deleted, cancelled, done or failed.
 */
public enum ModuleStatus {
    NORMAL,
    WAITING,
    LOADING,
    DELETING,
    CANCLE,
    DONE,
    FAILED
}
