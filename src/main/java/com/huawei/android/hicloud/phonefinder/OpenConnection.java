/*
 * Sends command 1 to the registration service when the binding connects, with replyTo set so that
 * answers reach PhoneFinderHandler. It clears PhoneFinderManager's shared service messenger on
 * disconnect.
 */
package com.huawei.android.hicloud.phonefinder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

final class OpenConnection implements ServiceConnection {
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    // These two debug lines are written on every connect, without the isLoggable check that guards
    // the line after them.
    HiSyncLog.debug("PhoneFinder", "openPhoneFinder");
    HiSyncLog.debug("PhoneFinder", "enter openPhoneFinder");
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "onServiceConnected");
    }
    PhoneFinderManager.serviceMessenger = new Messenger(service);
    try {
      Message msg = Message.obtain(null, 1);
      msg.replyTo = PhoneFinderManager.incomingMessenger;
      // If send throws RemoteException, it is only logged and nothing is retried.
      PhoneFinderManager.serviceMessenger.send(msg);
    } catch (RemoteException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog
                .debugWithThrowable("PhoneFinder", "sendPhoneFinderOn", e);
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
