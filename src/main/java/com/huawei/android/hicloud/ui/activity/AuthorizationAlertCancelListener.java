/*
 * When the authorization alert dialog is cancelled, this records that the alert was shown and ends
 * the flow without granting authorization, unlike the button and OK handlers.
 */
package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class AuthorizationAlertCancelListener
  implements DialogInterface.OnCancelListener
{
  final AuthorizationAlertActitivty activity;
  
  AuthorizationAlertCancelListener(AuthorizationAlertActitivty activity)
  {
    this.activity = activity;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    AuthorizationAlertActitivty.markAlertShown(activity);
    activity.finishAuthorization();
  }
}
