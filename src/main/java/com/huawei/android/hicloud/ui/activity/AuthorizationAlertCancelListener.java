package com.huawei.android.hicloud.ui.activity;

import android.content.DialogInterface;

final class AuthorizationAlertCancelListener
  implements DialogInterface.OnCancelListener
{
  final AuthorizationAlertActitivty activity;
  
  AuthorizationAlertCancelListener(AuthorizationAlertActitivty paramAuthorizationAlertActitivty)
  {
    activity = paramAuthorizationAlertActitivty;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // Cancelling is treated like dismissing: the alert is marked shown, nothing is granted, and
    // the activity then finishes.
    AuthorizationAlertActitivty.markAlertShown(activity);
    activity.finishAuthorization();
  }
}
