/*
 * Subclass of BaseRsp that adds no fields or methods; it only gives this response a type of its
 * own.
 */
package com.huawei.android.hicloud.backup.cloudservice.request;

public class DeleteBackupRsp extends BaseRsp {
}
