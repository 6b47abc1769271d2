/*
 * An empty marker interface that declares no constants or methods.
 */
package com.huawei.android.hicloud.report;

public interface ReportCmd$CloudBackupOprType
{
}
