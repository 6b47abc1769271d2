/*
 * Pairs a row's id string, luid, with that row's guid for duplicate detection.
 */
package com.huawei.android.hicloud.sync.persistence.db;

public class SyncDBHelper$GuidResult
{
  String luid = null;
  String guid = null;
}
