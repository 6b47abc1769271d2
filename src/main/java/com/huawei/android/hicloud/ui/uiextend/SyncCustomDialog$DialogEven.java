package com.huawei.android.hicloud.ui.uiextend;

/**
 * Callbacks from the dialog. showDialog calls onOptionSelected(0) and then onDialogCleared, before
 * building the view.
 */
public abstract interface SyncCustomDialog$DialogEven
{
  public abstract void onDialogCleared();

  public abstract void onOptionSelected(int option);

  public abstract void onCheckStateChanged(boolean checked);
}
