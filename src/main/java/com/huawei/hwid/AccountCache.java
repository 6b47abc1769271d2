/*
 * Lazily created singleton that keeps account-related values in memory for the process. Each value
 * sits under a fixed string key in its own raw HashMap, so a getter returns null until its
 * matching setter has run. Only instance creation in getInstance is synchronized; the getters and
 * setters do no locking of their own.
 */
package com.huawei.hwid;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountCache
{
  private static AccountCache instance;
  private Map generalCache = new HashMap();
  private Map packageNamesCache = new HashMap();
  private Map accountCache = new HashMap();
  private String selectedAccount = null;
  private ArrayList pendingAccounts = new ArrayList();
  private Intent launchIntent = null;

  /**
   * Private, so getInstance is the only way to obtain the shared instance.
   */
  private AccountCache() {}

  public static synchronized AccountCache getInstance()
  {
    if (instance == null) {
      instance = new AccountCache();
    }
    return instance;
  }

  public final List getPackageNamesNotUseApk()
  {
    // The cast is unchecked; it holds because setPackageNamesNotUseApk is the only writer of this
    // key.
    return (List)this.packageNamesCache.get("packageNamesNotUseApk");
  }

  public final void setPackageNamesNotUseApk(List packageNames) {
    this.packageNamesCache.put("packageNamesNotUseApk", packageNames);
  }

  public final ArrayList getAccountMap() {
    // Returns null before setAccountMap is first called. The cast holds because the setter only
    // accepts an ArrayList.
    return (ArrayList)this.accountCache.get("accountMap");
  }

  public final void setAccountMap(ArrayList accountMap) {
    this.accountCache.put("accountMap", accountMap);
  }

  public final void setSelectedAccount(String selectedAccount) {
    this.selectedAccount = selectedAccount;
  }
}
