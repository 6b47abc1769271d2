/*
 * A dialog button handler that records that the authorization alert was shown and ends the flow
 * without granting authorization. It does the same as the cancel handler, but runs on a button
 * press.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class AuthorizationAlertDismissListener
  implements DialogInterface.OnClickListener
{
  final AuthorizationAlertActitivty activity;
  
  AuthorizationAlertDismissListener(AuthorizationAlertActitivty activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    AuthorizationAlertActitivty.markAlertShown(activity);
    activity.finishAuthorization();
  }
}
