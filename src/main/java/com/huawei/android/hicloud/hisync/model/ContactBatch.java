/*
 * Carries a list of simple contact beans together with a separate count, which is set on its own
 * and not taken from the list size.
 */
package com.huawei.android.hicloud.hisync.model;

import com.huawei.android.hicloud.sync.ContactBean.SimpleContactBean;

import java.util.ArrayList;

public final class ContactBatch
{
  private ArrayList<SimpleContactBean> contacts = new ArrayList();

  private int count = 0;

  public final ArrayList<SimpleContactBean> getContacts()
  {
    return this.contacts;
  }

  public final void setContacts(ArrayList<SimpleContactBean> contacts) {
    this.contacts = contacts;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }
}
