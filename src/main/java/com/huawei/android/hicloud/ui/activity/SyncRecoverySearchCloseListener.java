/*
 * Returns true when the search closes, so SearchView treats the close as handled and skips its
 * default clear and collapse.
 */
package com.huawei.android.hicloud.ui.activity;

import android.widget.SearchView;

final class SyncRecoverySearchCloseListener
  implements SearchView.OnCloseListener
{
  final SyncRecoveryActivity activity;
  
  SyncRecoverySearchCloseListener(SyncRecoveryActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onClose()
  {
    return true;
  }
}
