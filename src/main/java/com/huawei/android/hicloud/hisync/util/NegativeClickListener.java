/*
 * Dialog listener that forwards a negative-button click to the callback's onNegativeClick,
 * ignoring both arguments. NewHiSyncUtil.showDialog attaches it.
 */
package com.huawei.android.hicloud.hisync.util;

import android.content.DialogInterface;

final class NegativeClickListener
  implements DialogInterface.OnClickListener
{
  final NewHiSyncUtil util;
  private final NewHiSyncUtil.DialogBtnEven callback;

  NegativeClickListener(NewHiSyncUtil paramNewHiSyncUtil, NewHiSyncUtil.DialogBtnEven paramDialogBtnEven)
  {
    util = paramNewHiSyncUtil;
    callback = paramDialogBtnEven;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    callback.onNegativeClick();
  }
}
