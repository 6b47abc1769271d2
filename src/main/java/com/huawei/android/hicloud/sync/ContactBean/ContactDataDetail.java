/*
 * Mutable holder for one detail item of a contact: key, value, label, type, extra text, format,
 * and the ContactDetailRecord it came from. Each field is read and written only through a plain
 * getter and setter, with no checks or conversion.
 */
package com.huawei.android.hicloud.sync.ContactBean;

import com.huawei.android.hicloud.sync.contact.ContactDetailRecord;

public final class ContactDataDetail
{
  private String extra = null;
  private String key = null;
  private String label = null;
  private String format = null;
  /**
   * Holds a reference to the record this detail was built from; the setter stores the object it is
   * given as is.
   */
  private ContactDetailRecord source = null;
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

  public final ContactDetailRecord getSource()
  {
    return this.source;
  }

  public final void setSource(ContactDetailRecord source)
  {
    this.source = source;
  }

  public final String getFormat()
  {
    return this.format;
  }

  public final void setFormat(String format)
  {
    this.format = format;
  }
}
