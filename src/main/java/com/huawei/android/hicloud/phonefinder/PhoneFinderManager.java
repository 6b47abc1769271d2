/*
 * Starts one-shot commands to the registration service. Each public method stores the caller's
 * application context and picks the ServiceConnection that sends its command once connected (logOn
 * 3, logOff 4, openPhoneFinder 1, phoneOff 2, phoneFinderOn 8). It then binds, and
 * PhoneFinderHandler later unbinds and broadcasts the result. The static fields are the state
 * shared by the connections and the handler.
 */
package com.huawei.android.hicloud.phonefinder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Messenger;
import android.util.Log;

import com.huawei.android.remotecontrol.registration.RegistrationService;
import com.huawei.android.util.HiSyncLog;

public final class PhoneFinderManager {
  static Context context = null;
  /**
   * Holds only the latest connection. A new call replaces it, and the handler unbinds whatever
   * this field holds when the reply arrives.
   */
  static ServiceConnection connection = null;
  static boolean bound = false;
  static final Messenger incomingMessenger = new Messenger(
          new PhoneFinderHandler());
  static Messenger serviceMessenger = null;

  public static void logOn(Context context) {
    PhoneFinderManager.context = context.getApplicationContext();
    connection = new LogOnConnection();
    bindService();
  }

  public static void logOff(Context context) {
    if (HiSyncLog.isLoggable(Log.DEBUG)) {
      HiSyncLog.debug("PhoneFinder", "sendLogOffToPhoneFinder");
    }
    PhoneFinderManager.context = context.getApplicationContext();
    connection = new LogOffConnection();
    bindService();
  }

  private static void bindService() {
    if (context != null) {
      Intent intent = new Intent(
              "com.huawei.remotecontrol.intent.action.REGISTRATION");
      // The intent names both an action and this package's RegistrationService class, so the
      // binding targets that explicit component.
      intent.setClassName(context, RegistrationService.class.getName());
      // bound is set without waiting for the connection.
      context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      bound = true;
    } else if (HiSyncLog.isLoggable(Log.ERROR)) {
      HiSyncLog.error("PhoneFinder", "doBindService->mContext is null");
    }
  }

  public static void openPhoneFinder(Context context) {
    PhoneFinderManager.context = context.getApplicationContext();
    connection = new OpenConnection();
    bindService();
  }

  public static void phoneOff(Context context) {
    PhoneFinderManager.context = context.getApplicationContext();
    connection = new PhoneOffConnection();
    bindService();
  }

  public static void phoneFinderOn(Context context) {
    PhoneFinderManager.context = context.getApplicationContext();
    connection = new PhoneFinderOnConnection();
    bindService();
  }
}
