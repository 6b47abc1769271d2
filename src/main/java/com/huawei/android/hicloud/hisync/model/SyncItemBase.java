/*
 * Base type holding one mutable name, exposed through final accessors.
 */
package com.huawei.android.hicloud.hisync.model;

public class SyncItemBase
{
  private String name;

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
