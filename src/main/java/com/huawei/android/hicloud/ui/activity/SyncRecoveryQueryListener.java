package com.huawei.android.hicloud.ui.activity;

import android.widget.SearchView;

final class SyncRecoveryQueryListener
  implements SearchView.OnQueryTextListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryQueryListener(SyncRecoveryActivity paramSyncRecoveryActivity)
  {
    activity = paramSyncRecoveryActivity;
  }
  
  /**
   * Every text change, including an empty query, runs a search. Returning true marks it handled.
   */
  public final boolean onQueryTextChange(String paramString)
  {
    SyncRecoveryActivity.filterContacts(activity, paramString);
    return true;
  }
  
  public final boolean onQueryTextSubmit(String paramString)
  {
    // Returning false leaves submit to the SearchView's default behaviour.
    return false;
  }
}
