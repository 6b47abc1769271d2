package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.ui.uiextend.SyncCustomDialog;

final class SyncContactDialogEventListener
  implements SyncCustomDialog.DialogEven
{
  final SyncContactActivity activity;
  
  SyncContactDialogEventListener(SyncContactActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onCheckStateChanged(boolean checked)
  {
    // Only a checked state turns the contact switch on and announces it. The sync starts either
    // way.
    if (checked)
    {
      activity.syncLogic.setSwitch("synccontactkey", true);
      activity.handleSwitchButtonEvents();
      activity.sendModuleButtonChanged();
    }
    // The syncing view is shown before the task starts, and the switch is refreshed after.
    activity.showSyncProgressState();
    activity.startManualSync();
    SyncContactActivity.refreshSyncSwitch(activity);
  }
  
  @Override
  public final void onDialogCleared()
  {
    // A new dialog starts a new count round: both counts (cloud and local) must arrive before its
    // buttons are enabled, as for the cloud data dialog.
    activity.pendingStep = 0;
    activity.retryCount = 0;
  }
  
  @Override
  public final void onOptionSelected(int option)
  {
    // The option index is stored as given, with no range check.
    activity.checkState = option;
  }
}
