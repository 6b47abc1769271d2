/*
 * Runs the first step of a password check. On success it requests the user info for the same
 * context and passes itself to UserAccountInfoHandler, which reads the fields stored here. On
 * error it forwards the status straight to the caller's handler.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.util.log.HwIdLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CheckPasswordHandler
  implements CloudRequestHandler
{
  /**
   * UserAccountInfoHandler reads these fields directly, so they stay package-visible and final.
   */
  final CloudAccount account;
  final Bundle bundle;
  final Context context;
  final CloudRequestHandler handler;
  final String packageName;
  final String password;

  CheckPasswordHandler(CloudAccount account, Context context, CloudRequestHandler handler, Bundle bundle, String packageName, String password)
  {
    this.account = account;
    this.context = context;
    this.handler = handler;
    this.bundle = bundle;
    this.packageName = packageName;
    this.password = password;
  }

  public final void onError(ErrorStatus errorStatus)
  {
    HwIdLog.log("CloudAccountImpl2", "checkHwIDPassword onError");
    this.handler.onError(errorStatus);
  }

  public final void onFinish(Bundle result)
  {
    HwIdLog.log("CloudAccountImpl2", "checkHwIDPassword onFinish");
    // The result bundle is ignored, and the caller's handler is not called here; the next handler
    // decides what the caller receives.
    this.account.getUserInfo(this.context, "0001", new UserAccountInfoHandler(this));
  }
}
