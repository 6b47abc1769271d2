package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.sync.util.SyncBiReporter;

final class SyncContactDeleteDataClickListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactDeleteDataClickListener(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The click is reported and the view reset before the dialog is cancelled and the update runs
    // with false. The dialog must be non-null.
    SyncBiReporter.report(activity.getApplicationContext(), "ck_mandata_afterdel");
    activity.resetSyncView();
    paramDialogInterface.cancel();
    SyncContactActivity.updateAfterDelete(activity, false);
  }
}
