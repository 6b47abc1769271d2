/*
 * Mutable holder for one contact data entry: key, value, label, type, extra text, and the
 * ContactRecord it came from. It matches ContactDataDetail except that it has no format field and
 * its source is a ContactRecord.
 */
package com.huawei.android.hicloud.sync.ContactBean;

import com.huawei.android.hicloud.sync.contact.ContactRecord;

public final class ContactDataEntry
{
  private String extra = null;
  private String key = null;
  private String label = null;
  private ContactRecord source = null;
  /**
   * Starts at -1 until setType runs; every other field starts null.
   */
  private int type = -1;
  private String value = null;

  public final String getKey()
  {
    return this.key;
  }

  public final void setKey(String key)
  {
    this.key = key;
  }

  public final String getValue()
  {
    return this.value;
  }

  public final void setValue(String value)
  {
    this.value = value;
  }

  public final int getType()
  {
    return this.type;
  }

  public final void setType(int type)
  {
    this.type = type;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final String getExtra()
  {
    return this.extra;
  }

  public final void setExtra(String extra)
  {
    this.extra = extra;
  }

  public final ContactRecord getSource()
  {
    return this.source;
  }

  public final void setSource(ContactRecord source)
  {
    this.source = source;
  }
}
