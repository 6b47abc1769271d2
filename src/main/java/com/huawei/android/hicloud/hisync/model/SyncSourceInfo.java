/*
 * Describes one sync source by name, with auto-sync, visibility, state, record-count and page-size
 * fields; visible starts true. Equality depends only on syncSourceName.
 */
package com.huawei.android.hicloud.hisync.model;

public final class SyncSourceInfo extends SyncItemBase
{
  private String syncSourceName;
  private boolean autoSync;
  private boolean visible = true;

  private int syncState;

  private int numOfRecords;

  private int pageSize;

  /**
   * Returns Object's identity-based hash, because SyncItemBase does not override hashCode.
   */
  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public final boolean equals(Object otherObject)
  {
    if (this == otherObject)
      return true;
    if (otherObject == null)
      return false;
    if (getClass() != otherObject.getClass())
      return false;
    SyncSourceInfo other = (SyncSourceInfo)otherObject;
    if (this.syncSourceName == null) {
      if (other.syncSourceName != null)
        return false;
    } else {
      if (!this.syncSourceName.equals(other.syncSourceName))
        return false;
    }
    return true;
  }

  @Override
  public final String toString()
  {
    return "syncSourceName= " + this.syncSourceName + "; isAutoSync= " + this.autoSync + "; syncState= " + this.syncState + "; NumOfRecords=" + this.numOfRecords;
  }

  public final String getSyncSourceName()
  {
    return this.syncSourceName;
  }

  public final int getSyncState() {
    return this.syncState;
  }

  public final int getPageSize() {
    return this.pageSize;
  }

  public final void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
}
