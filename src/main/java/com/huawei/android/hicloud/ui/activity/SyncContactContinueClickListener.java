package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

import com.huawei.android.hicloud.sync.util.SyncBiReporter;

final class SyncContactContinueClickListener
  implements DialogInterface.OnClickListener
{
  final SyncContactActivity activity;
  
  SyncContactContinueClickListener(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The click is reported before the dialog is cancelled and sync continues. The dialog must be
    // non-null.
    SyncBiReporter.report(activity.getApplicationContext(), "ck_continuesync_btn");
    paramDialogInterface.cancel();
    activity.continueDeleteSync();
  }
}
