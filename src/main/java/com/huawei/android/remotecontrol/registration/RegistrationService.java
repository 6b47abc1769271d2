/*
 * Drives device registration with the remote server. When started with an action, it either runs
 * registration, resets the registered-token flag, or tells the UI the device was deleted and
 * switches the finder off. Bound clients get a Messenger backed by a RegistrationHandler that
 * holds this service. The do* methods share one pattern: read device ID, device type and service
 * token from AccountInfoStore and stop with a log entry if any is null or empty. Otherwise they
 * start a background request whose RegistrationCallback holds this service and a distinct code.
 */
package com.huawei.android.remotecontrol.registration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.account.AccountInfo;
import com.huawei.android.remotecontrol.account.AccountInfoStore;
import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.util.DeviceUtils;
import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.android.remotecontrol.util.PushTokenPrefs;

import java.util.Timer;

public class RegistrationService extends Service {
   public static final Object sLock = new Object();
   /**
    * Application context captured in onCreate and used for every preference and account lookup.
    */
   Context appContext;
   /**
    * Built by the field initializer, so the handler holds this service from construction. onBind
    * returns its binder to every client.
    */
   final Messenger messenger = new Messenger(new RegistrationHandler(this));
   /**
    * Destination for messages to a UI client. While it is null, sendMessageToUI only logs.
    */
   Messenger replyMessenger;
   /**
    * Cancelled and cleared by cancelTimer. Nothing in this class creates it.
    */
   Timer timer;

   @Override
   public void onCreate() {
      super.onCreate();
      this.appContext = this.getApplicationContext();
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
      if(intent != null) {
         String action = intent.getAction();
         // A null action is logged and ignored. A null intent is ignored without logging.
         if(action == null) {
            LogUtils.logError(LogUtils.getCallerInfo(), "onStartCommand->action is null");
         } else if(action.equals("com.huawei.remotecontrol.intent.action.REGISTRATION")) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "onStartCommand->ACTION_CLIENT_REGISTRATION");
            // The token is null if the extra is missing, and it is passed to RegistrationTask
            // without a check.
            String token = intent.getStringExtra("device_token");
            this.doNormalRegistration(token);
         } else if(action.equals("com.huawei.remotecontrol.intent.action.CONNECTION_RESUME")) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "onStartCommand->ACTION_CONNECTION_RESUME");
         } else if(action.equals("com.huawei.remotecontrol.intent.action.UPDATE_APK")) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "onStartCommand->ACTION_UPDATE_APK");
         } else if(action.equals("com.huawei.remotecontrol.intent.action.DEVICE_DEL_ON_PORTAL")) {
            LogUtils.logDebug(LogUtils.getCallerInfo(), "onStartCommand->DEV_DEL");
            // The UI client is told first with message type 7, and then the finder switch is
            // turned off in preferences.
            this.sendMessageToUI(7);
            this.closeFinder();
         } else if(action.equals("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED")) {
            // Only clears the registered flag. No registration is started for this action.
            PushTokenPrefs.setPushTokenRegistered(this.appContext, Boolean.valueOf(false));
         }
      }

      // With START_NOT_STICKY the system does not recreate the service after its process is killed
      // unless new intents are pending.
      return Service.START_NOT_STICKY;
   }

   /**
    * Only writes the preference. Nothing is sent to the server here.
    */
   final void closeFinder() {
      LogUtils.logDebug(LogUtils.getCallerInfo(), "closeFinder");
      PhoneFinderPrefs.setPhoneFinderOn(false, this.appContext);
   }

   @Override
   public IBinder onBind(Intent intent) {
      return this.messenger.getBinder();
   }

   void getPushToken() {
      LogUtils.logDebug(LogUtils.getCallerInfo(), "getPushToken");
      // Nothing is returned to the caller. The request goes to the push agent's static getToken.
      PushReceiver.getToken(this.getApplicationContext());
   }

   /**
    * Checks device ID, device type and service token in that order, and the first null or empty
    * value is logged and ends the call with no callback. The device type must be a decimal string:
    * "3" becomes 3, while a non-numeric value makes Integer.valueOf throw an uncaught
    * NumberFormatException.
    */
   void doNormalRegistration(String token) {
      LogUtils.logDebug(LogUtils.getCallerInfo(), "doNormalRegistration");
      if(this.appContext != null) {
         String deviceID = AccountInfoStore.getInstance(this.appContext).getDeviceID();
         if(deviceID == null) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->deviceID is null");
         } else if(deviceID.isEmpty()) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->deviceID is empty");
         } else {
            String deviceType = AccountInfoStore.getInstance(this.appContext).getDeviceType();
            if(deviceType == null) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->deviceType is null");
            } else if(deviceType.isEmpty()) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->deviceType is empty");
            } else {
               String accessToken = AccountInfoStore.getInstance(this.appContext).getServiceToken();
               if(accessToken == null) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->serviceToken is null");
               } else if(accessToken.isEmpty()) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doNormalRegistration->serviceToken is empty");
               } else {
                  String simSerial = DeviceUtils.getDefaultSimSerial(this.appContext);
                  // Passes the push token, protocol string v4, the SIM serial and the flag 1, with
                  // callback code 3003.
                  RegistrationTask task = new RegistrationTask(token, deviceID, Integer.valueOf(deviceType), accessToken, "v4", simSerial, 1, new RegistrationCallback(this, 3003), this.appContext);
                  task.execute();
               }
            }
         }
      }

   }

   /**
    * Runs the same three checks as doNormalRegistration but sends no push token or SIM serial. It
    * passes 0 where registration passes 1 and uses the caller's callback instead of a fixed code.
    */
   void doDeRegistration(RegistrationCallback callback) {
      if(this.appContext != null) {
         String deviceID = AccountInfoStore.getInstance(this.appContext).getDeviceID();
         if(deviceID == null) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is null");
         } else if(deviceID.isEmpty()) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is empty");
         } else {
            String deviceType = AccountInfoStore.getInstance(this.appContext).getDeviceType();
            if(deviceType == null) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is null");
            } else if(deviceType.isEmpty()) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is empty");
            } else {
               String accessToken = AccountInfoStore.getInstance(this.appContext).getServiceToken();
               if(accessToken == null) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is null");
               } else if(accessToken.isEmpty()) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doDeRegistration->deviceID is empty");
               } else {
                  RegistrationTask task = new RegistrationTask(null, deviceID, Integer.valueOf(deviceType), accessToken, "v4", null, 0, callback, this.appContext);
                  task.execute();
               }
            }
         }
      }

   }

   /** Called once registration has activated the device, so its account fields are set. */
   void reportClientCapability() {
      // Unlike the do* methods, this reads the account fields with no null or empty checks, so a
      // null or non-numeric device type makes Integer.valueOf throw. The capability value is read
      // at call time and sent with callback code 3011.
      AccountInfo store = AccountInfoStore.getInstance(this.appContext);
      new DeviceRegistration(store.getDeviceID(), Integer.valueOf(store.getDeviceType()), store.getServiceToken(),
            new RegistrationCallback(this, 3011), this.appContext, CapabilityUtils.getCapabilityValue(this.appContext)).startRegistration();
   }

   /**
    * A second call finds the field null and does nothing.
    */
   void cancelTimer() {
      if(this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

   }

   void sendMessageToUI(int messageType) {
      try {
         // The message carries only its type in what. A new one is obtained on each call, even
         // when there is no receiver.
         Message message = Message.obtain(null, messageType);
         if(this.replyMessenger != null) {
            this.replyMessenger.send(message);
         } else {
            LogUtils.logError(LogUtils.getCallerInfo(), "sendMessageToUI->replyToMsg is null");
         }
      } catch (RemoteException e) {
         LogUtils.logError(LogUtils.getCallerInfo(), "sendMessageToUI RemoteException");
      }

   }

   /**
    * Runs the same three account checks as registration and also logs a null context. The query
    * runs on its own DeviceActiveQueryThread rather than a RegistrationTask and reports with code
    * 3008.
    */
   void doQueryDeviceActive() {
      LogUtils.logDebug(LogUtils.getCallerInfo(), "doQueryDeviceActive");
      if(this.appContext != null) {
         String deviceID = AccountInfoStore.getInstance(this.appContext).getDeviceID();
         if(deviceID == null) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->deviceID is null");
         } else if(deviceID.isEmpty()) {
            LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->deviceID is empty");
         } else {
            String deviceType = AccountInfoStore.getInstance(this.appContext).getDeviceType();
            if(deviceType == null) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->deviceType is null");
            } else if(deviceType.isEmpty()) {
               LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->deviceType is empty");
            } else {
               String accessToken = AccountInfoStore.getInstance(this.appContext).getServiceToken();
               if(accessToken == null) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->serviceToken is null");
               } else if(accessToken.isEmpty()) {
                  LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->serviceToken is empty");
               } else {
                  DeviceInfo2 request = new DeviceInfo2(deviceID, Integer.valueOf(deviceType), accessToken, new RegistrationCallback(this, 3008), this.appContext);
                  new DeviceActiveQueryThread(request).start();
               }
            }
         }
      } else {
         LogUtils.logError(LogUtils.getCallerInfo(), "doQueryDeviceActive->mContext is null");
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }
}
