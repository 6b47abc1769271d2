/*
 * Pairs a list of string items with a total that is stored separately; setItems does not update
 * the total, so callers keep the two in step.
 */
package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;
import java.util.List;

public final class ItemListHolder
{
  private int total = 0;
  private List<String> items = new ArrayList();

  public final int getTotal()
  {
    return this.total;
  }

  public final void setTotal(int total) {
    this.total = total;
  }

  public final List<String> getItems() {
    return this.items;
  }

  public final void setItems(List<String> items) {
    this.items = items;
  }
}
