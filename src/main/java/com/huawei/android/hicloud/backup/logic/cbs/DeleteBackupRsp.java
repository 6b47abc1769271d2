package com.huawei.android.hicloud.backup.logic.cbs;

/**
 * response class for delete backup
 */
public class DeleteBackupRsp extends BaseRsp {
}
