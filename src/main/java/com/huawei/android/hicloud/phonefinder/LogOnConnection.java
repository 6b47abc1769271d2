/*
 * Sends command 3 to the registration service on connect, carrying account values that
 * AccountInfo2 returns for PhoneFinderManager's stored context. Replies reach PhoneFinderHandler
 * through the shared incoming messenger, and a disconnect clears the shared service messenger.
 */
package com.huawei.android.hicloud.phonefinder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.util.HiSyncLog;

final class LogOnConnection implements ServiceConnection {
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "onServiceConnected");
    }
    PhoneFinderManager.serviceMessenger = new Messenger(service);
    try {
      Message msg = Message.obtain(null, 3);
      // The bundle carries siteId, serviceToken, deviceID, deviceType and userID as strings. Each
      // value calls AccountInfo2.getInstance again with the same context.
      Bundle localBundle = new Bundle();
      localBundle.putString("siteId", String.valueOf(
              AccountInfo2.getInstance(PhoneFinderManager.context).getSiteId()));
      localBundle
              .putString(
                      "serviceToken",
                      String.valueOf(AccountInfo2.getInstance(
                              PhoneFinderManager.context).getServiceToken(
                              PhoneFinderManager.context)));
      localBundle
              .putString("deviceID", AccountInfo2.getInstance(
                      PhoneFinderManager.context).getDeviceId());
      localBundle.putString("deviceType",
              AccountInfo2.getInstance(PhoneFinderManager.context)
                      .getDeviceType());
      // This second put under "serviceToken" replaces the String.valueOf form set above. The raw
      // token is therefore what gets sent, and a null token stays null instead of becoming the
      // text "null".
      localBundle
              .putString("serviceToken", AccountInfo2.getInstance(
                      PhoneFinderManager.context).getServiceToken(
                      PhoneFinderManager.context));
      localBundle.putString("userID", AccountInfo2.getInstance(
              PhoneFinderManager.context).getUserId());
      msg.setData(localBundle);
      msg.replyTo = PhoneFinderManager.incomingMessenger;
      // A RemoteException from send is only logged, and the account data is not sent again.
      PhoneFinderManager.serviceMessenger.send(msg);
    } catch (RemoteException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.debugWithThrowable("PhoneFinder", "sendLogOnToPhoneFinder", e);
      }
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName className) {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "onServiceDisconnected");
    }
    PhoneFinderManager.serviceMessenger = null;
  }
}
