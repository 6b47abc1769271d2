/*
 * Sends command 2 to the registration service once bound, with replyTo set so that answers reach
 * PhoneFinderHandler. It clears PhoneFinderManager's shared service messenger when the service
 * disconnects.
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

final class PhoneOffConnection implements ServiceConnection {
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "onServiceConnected");
    }
    // Every connection class writes this same static field, so this replaces any messenger an
    // earlier connection stored.
    PhoneFinderManager.serviceMessenger = new Messenger(service);
    try {
      Message msg = Message.obtain(null, 2);
      msg.replyTo = PhoneFinderManager.incomingMessenger;
      // If this send fails, the error is only logged and the command is not sent again.
      PhoneFinderManager.serviceMessenger.send(msg);
    } catch (RemoteException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.debugWithThrowable("PhoneFinder", "sendPhoneOff", e);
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
