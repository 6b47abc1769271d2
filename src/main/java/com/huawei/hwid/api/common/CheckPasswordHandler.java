package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.util.log.HwIdLog;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

/**
 * First step of the password check. On finish it requests user info and lets
 * UserAccountInfoHandler decide the result. Errors go straight to the caller's handler.
 */
final class CheckPasswordHandler
  implements CloudRequestHandler
{
  final CloudAccount account;
  final Bundle bundle;
  final Context context;
  final CloudRequestHandler handler;
  final String packageName;
  final String password;

  CheckPasswordHandler(CloudAccount paramCloudAccount, Context paramContext, CloudRequestHandler paramCloudRequestHandler, Bundle paramBundle, String paramString1, String paramString2)
  {
    this.account = paramCloudAccount;
    this.context = paramContext;
    this.handler = paramCloudRequestHandler;
    this.bundle = paramBundle;
    this.packageName = paramString1;
    this.password = paramString2;
  }

  public final void onError(ErrorStatus paramErrorStatus)
  {
    HwIdLog.log("CloudAccountImpl2", "checkHwIDPassword onError");
    this.handler.onError(paramErrorStatus);
  }

  public final void onFinish(Bundle paramBundle)
  {
    HwIdLog.log("CloudAccountImpl2", "checkHwIDPassword onFinish");
    // The finish bundle is never read. Only the fact that the call finished leads to the user info
    // request.
    this.account.getUserInfo(this.context, "0001", new UserAccountInfoHandler(this));
  }
}
