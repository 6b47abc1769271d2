/*
 * Handles a click on the authorization alert's button. It records that the alert was shown and
 * grants authorization, then enables default sync unless the activity's source is "newhisync" or
 * "cloudAlbum", and finally ends the authorization flow.
 */
package com.huawei.android.hicloud.ui.activity;

import android.view.View;

final class AuthorizationAlertButtonClickListener
  implements View.OnClickListener
{
  final AuthorizationAlertActitivty activity;
  
  AuthorizationAlertButtonClickListener(AuthorizationAlertActitivty activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    AuthorizationAlertActitivty.markAlertShown(activity);
    AuthorizationAlertActitivty.grantAuthorization(activity);
    if ((!"newhisync".equals(activity.source)) && (!"cloudAlbum".equals(activity.source))) {
      AuthorizationAlertActitivty.enableDefaultSync(activity);
    }
    activity.finishAuthorization();
  }
}
