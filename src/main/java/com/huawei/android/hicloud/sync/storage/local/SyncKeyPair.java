/*
 * Holds one row's local ID and guid while removeDuplicateGuids compares guids.
 */
package com.huawei.android.hicloud.sync.storage.local;

public final class SyncKeyPair
{
  String guid = null;
  String localId = null;
}
