package com.huawei.android.hicloud.ui.activity;

import com.huawei.android.hicloud.ui.uiextend.SyncCustomDialog;

final class SyncContactDialogEventListener
  implements SyncCustomDialog.DialogEven
{
  final SyncContactActivity activity;
  
  SyncContactDialogEventListener(SyncContactActivity paramSyncContactActivity)
  {
    activity = paramSyncContactActivity;
  }
  
  @Override
  public final void onCheckStateChanged(boolean paramBoolean)
  {
    // Only a checked state turns the contact switch on and announces it. The sync starts either
    // way.
    if (paramBoolean)
    {
      activity.syncSettings.setSwitchStatus("synccontactkey", true);
      activity.sendSwitchEvent();
      activity.broadcastModuleChange();
    }
    // The syncing view is shown before the task starts, and the switch is refreshed after.
    activity.showSyncing();
    SyncContactActivity.startSyncTask(activity);
    SyncContactActivity.refreshSyncSwitch(activity);
  }
  
  @Override
  public final void onDialogCleared()
  {
    SyncContactActivity.clearSyncDialog(activity);
  }
  
  @Override
  public final void onOptionSelected(int paramInt)
  {
    // The option index is stored as given, with no range check.
    activity.checkState = paramInt;
  }
}
