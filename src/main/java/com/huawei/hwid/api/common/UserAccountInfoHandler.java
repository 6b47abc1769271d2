/*
 * Runs the second step of the password check begun by CheckPasswordHandler. If the user account
 * info yields a security phone or email, or an account name, it reports them to the caller with
 * result "1". Otherwise it registers the caller's handler with CallbackHolder and starts the
 * password check through CloudAccountHelper. Errors from the info request pass unchanged to the
 * caller's handler.
 */
package com.huawei.hwid.api.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

import java.util.ArrayList;

class UserAccountInfoHandler
  implements CloudRequestHandler
{
  final CheckPasswordHandler parentHandler;

  UserAccountInfoHandler(CheckPasswordHandler parentHandler)
  {
    this.parentHandler = parentHandler;
  }

  public void onError(ErrorStatus errorStatus)
  {
    this.parentHandler.handler.onError(errorStatus);
  }

  public void onFinish(Bundle result)
  {
    // A missing key gives null, which takes the same fallback as an empty list.
    ArrayList accountInfoList = result.getParcelableArrayList("userAccountInfo");
    if ((accountInfoList != null) && (accountInfoList.size() > 0))
    {
      String securityContact = CloudAccountHelper.getSecurityPhoneOrEmail(accountInfoList);
      String accountName = CloudAccountHelper.getAccountName(accountInfoList);
      Bundle resultBundle = new Bundle();
      // Only non-empty values are put, so a missing detail shows up as an absent key rather than
      // an empty string.
      if (!TextUtils.isEmpty(securityContact))
        resultBundle.putString("secrityPhoneOrsecrityEmail", securityContact);
      if (!TextUtils.isEmpty(accountName))
        resultBundle.putString("accountName", accountName);
      // Without any account details, fall back to the password check flow
      if ((TextUtils.isEmpty(securityContact)) && (TextUtils.isEmpty(accountName)))
      {
        // Registration comes before the start call, and in this branch the caller's handler gets
        // no onFinish from here.
        CallbackHolder.register(this.parentHandler.context, this.parentHandler.handler);
        CloudAccountHelper.startCheckPassword(this.parentHandler.context, this.parentHandler.bundle, this.parentHandler.packageName, this.parentHandler.password, this.parentHandler.account.getAccountName());
      }
      else
      {
        // With only an account name found, the caller gets two keys: accountName and result.
        resultBundle.putString("result", "1");
        this.parentHandler.handler.onFinish(resultBundle);
      }
    }
    else
    {
      // Same fallback as above, taken when the list is null or empty.
      CallbackHolder.register(this.parentHandler.context, this.parentHandler.handler);
      CloudAccountHelper.startCheckPassword(this.parentHandler.context, this.parentHandler.bundle, this.parentHandler.packageName, this.parentHandler.password, this.parentHandler.account.getAccountName());
    }
  }
}
