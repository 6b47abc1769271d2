/*
 * Describes one selectable item by name, path and type, with a display label, icon, count and a
 * checked flag. The name, path and type can be set only through the three-argument constructor,
 * while label, icon and count have setters.
 */
package com.huawei.android.hicloud.hisync.model;

import android.graphics.drawable.Drawable;

public final class ItemInfo
{
  private String name;
  private String path;
  private String type;
  private Drawable icon;
  private CharSequence label;
  private int count;
  private boolean checked;

  public final String getName()
  {
    return this.name;
  }

  public final String getPath() {
    return this.path;
  }

  public final String getType() {
    return this.type;
  }

  public final CharSequence getLabel()
  {
    return this.label;
  }

  public final void setLabel(CharSequence iLabel)
  {
    this.label = iLabel;
  }

  public final Drawable getIcon() {
    return this.icon;
  }

  public final void setIcon(Drawable drawable) {
    this.icon = drawable;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int iCount) {
    this.count = iCount;
  }

  public final boolean isChecked() {
    return this.checked;
  }

  /**
   * One-way: nothing here clears the flag, so an item that has been checked stays checked.
   */
  public final void check() {
    this.checked = true;
  }

  public ItemInfo() {
  }

  public ItemInfo(String iName, String iPath, String iType) {
    this.name = iName;
    this.path = iPath;
    this.type = iType;
  }
}
