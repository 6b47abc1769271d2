/*
 * Sends command 4 to the bound registration service once the connection is up. Replies are routed
 * to PhoneFinderHandler through PhoneFinderManager's incoming messenger. The service messenger is
 * kept in PhoneFinderManager's shared static field and cleared when the service disconnects.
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

final class LogOffConnection implements ServiceConnection {
  @Override
  public final void onServiceConnected(ComponentName className, IBinder service) {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "onServiceConnected");
    }
    // Every connection class writes this same static field, so this replaces whatever messenger an
    // earlier connection stored.
    PhoneFinderManager.serviceMessenger = new Messenger(service);
    try {
      // A failed send is only logged; nothing is retried or unbound here.
      Message msg = Message.obtain(null, 4);
      msg.replyTo = PhoneFinderManager.incomingMessenger;
      PhoneFinderManager.serviceMessenger.send(msg);
    } catch (RemoteException e) {
      if (HiSyncLog.isLoggable(Log.ERROR)) {
        HiSyncLog.debugWithThrowable("PhoneFinder", "sendLogOffToPhoneFinder", e);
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
