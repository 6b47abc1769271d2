/*
 * Mutable holder that pairs a name and a string value with an integer status. The fields stay null
 * or zero until their setters run.
 */
package com.huawei.android.hicloud.sync.storage.local.model;

public final class SyncState
{
  private String name;
  private int status;
  private String value;
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getValue()
  {
    return this.value;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setStatus(int status)
  {
    this.status = status;
  }
  
  public final void setValue(String value)
  {
    this.value = value;
  }
}
