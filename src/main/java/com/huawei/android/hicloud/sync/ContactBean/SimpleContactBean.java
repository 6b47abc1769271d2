/*
 * A mutable holder for one contact: names, a communication string, phone and email entries, a guid
 * and a selection flag, serialized to JSON through Gson by toJsonString. Strings default to empty,
 * the lists to empty ArrayLists and name to a new NameBean, so a fresh bean returns null from none
 * of those getters; only guid starts null.
 */
package com.huawei.android.hicloud.sync.ContactBean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SimpleContactBean
{
  private String communication = "";
  private List<DataBasic> emailList = new ArrayList();
  private String displayName = "";
  private String guid = null;
  private boolean isSelected = false;
  private NameBean name = new NameBean();
  private String pinyinName = "";
  private List<DataBasic> telList = new ArrayList();

  public String getCommunication()
  {
    return this.communication;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  /**
   * Returns the field itself, so changes to the returned list change this bean; getTelList behaves
   * the same way.
   */
  public List<DataBasic> getEmailList()
  {
    return this.emailList;
  }

  public String getGuid()
  {
    return this.guid;
  }

  public NameBean getName()
  {
    return this.name;
  }

  public String getPinyinName()
  {
    return this.pinyinName;
  }

  public List<DataBasic> getTelList()
  {
    return this.telList;
  }

  public boolean isSelected()
  {
    return this.isSelected;
  }

  public void setCommunication(String communication)
  {
    this.communication = communication;
  }

  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  /**
   * Stores the given reference as is, null included; a null argument makes getEmailList return
   * null.
   */
  public void setEmailList(List<DataBasic> emailList)
  {
    this.emailList = emailList;
  }

  public void setGuid(String guid)
  {
    this.guid = guid;
  }

  public void setName(NameBean name)
  {
    this.name = name;
  }

  public void setPinyinName(String pinyinName)
  {
    this.pinyinName = pinyinName;
  }

  public void setSelected(boolean isSelected)
  {
    this.isSelected = isSelected;
  }

  public void setTelList(List<DataBasic> telList)
  {
    this.telList = telList;
  }

  /**
   * Gson writes the fields under their Java names, including isSelected, and leaves guid out while
   * it is null.
   */
  public String toJsonString()
  {
    return new Gson().toJson(this);
  }
}
