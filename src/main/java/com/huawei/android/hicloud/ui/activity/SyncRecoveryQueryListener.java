/*
 * Filters the recovery contact list on every change to the search text, returning true to consume
 * it. Submit returns false, so the default submit action runs.
 */
package com.huawei.android.hicloud.ui.activity;

import android.widget.SearchView;

final class SyncRecoveryQueryListener
  implements SearchView.OnQueryTextListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoveryQueryListener(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onQueryTextChange(String newText)
  {
    SyncRecoveryActivity.filterContacts(activity, newText);
    return true;
  }
  
  public final boolean onQueryTextSubmit(String query)
  {
    return false;
  }
}
