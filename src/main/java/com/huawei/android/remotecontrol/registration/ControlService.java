/*
 * Background service that registers the device with a server, handles deregistration and activity
 * queries, and runs commands that arrive as push messages. Intents reach onStartCommand, which
 * dispatches on the action. Bound clients talk through a Messenger whose handler runs on the main
 * looper and uses the static helpers here. Registration, deregistration and the activity query all
 * read device id, type and service token from DeviceInfoStore, and each stops with a logged error
 * when any of them is null or empty. Replies go to the UI through replyMessenger, and a 20-second
 * timer bounds each registration attempt.
 */
package com.huawei.android.remotecontrol.registration;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.remotecontrol.CommandParser;
import com.huawei.android.remotecontrol.RemoteCommand;
import com.huawei.android.remotecontrol.account.DeviceInfo;
import com.huawei.android.remotecontrol.account.DeviceInfoStore;
import com.huawei.android.remotecontrol.util.ClientInfoHelper;
import com.huawei.android.remotecontrol.util.PhoneFinderSwitch;
import com.huawei.android.remotecontrol.util.PushTokenManager;
import com.huawei.android.remotecontrol.util.RemoteControlLogger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.concurrent.Executors;

public class ControlService extends Service {
    /**
     * Client messenger for replies; while it is null, sendMessageToUI logs and drops messages.
     */
    Messenger replyMessenger;
    /**
     * Set by startRegistration and cleared by cancelRegistrationTimer; it holds the timeout for
     * the current registration.
     */
    Timer registrationTimer;
    /**
     * Set in onCreate; each request path checks it and sends nothing while it is null.
     */
    Context appContext;
    /**
     * Built in the constructor, so onBind can return its binder as soon as the service exists.
     */
    final Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
    }

    public ControlService() {
        // The handler is bound to the main looper, so incoming client messages run on the main
        // thread.
        this.messenger = new Messenger(new ControlHandler(this, Looper.getMainLooper()));
    }

    /**
     * Looks up Zygote.ctrlSockets by reflection and calls it with (1, 1000). It returns the call's
     * int result, or -2 when the class or method is missing, access is refused or the call throws.
     * Exceptions thrown inside the call arrive as InvocationTargetException and are only logged.
     */
    private static int enableZygoteCtrlSockets() {
        int ret = -2;
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "enter ctrlSockets");
        try {
            ret = ((Integer) Class.forName("dalvik.system.Zygote").getMethod("ctrlSockets", new Class[]{Integer.TYPE, Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(1), Integer.valueOf(1000)})).intValue();
        } catch (NoSuchMethodException e) {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "ctrlSockets NoSuchMethodException.");
        } catch (ClassNotFoundException e2) {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "ctrlSockets ClassNotFoundException.");
        } catch (InvocationTargetException e3) {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "ctrlSockets InvocationTargetException.");
        } catch (IllegalAccessException e4) {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "ctrlSockets IllegalAccessException.");
        }
        return ret;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a null action or an unknown action runs nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                if (RemoteControlLogger.isLoggable(Log.ERROR)) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "onStartCommand->action is null");
                }
            } else if (action.equals("com.huawei.remotecontrol.intent.action.REGISTRATION")) {
                if (RemoteControlLogger.isLoggable(Log.DEBUG)) {
                    RemoteControlLogger.info(RemoteControlLogger.getTag(), "onStartCommand->ACTION_CLIENT_REGISTRATION");
                }
                // The push token comes from an intent extra and may be null; control sockets are
                // enabled after the request starts, and their result is ignored.
                doNormalRegistration(intent.getStringExtra("device_token"));
                enableZygoteCtrlSockets();
            } else if (action.equals("com.huawei.remotecontrol.intent.action.DEVICE_DEL_ON_PORTAL")) {
                if (RemoteControlLogger.isLoggable(Log.DEBUG)) {
                    RemoteControlLogger.info(RemoteControlLogger.getTag(), "onStartCommand->DEV_DEL");
                }
                // The UI is notified before closeFinder stops the service.
                sendMessageToUI(7);
                closeFinder();
            } else if (action.equals("com.huawei.remotecontrol.intent.action.PUSHTOKENCHANGED")) {
                PushTokenManager.updateToken(this.appContext, false);
            } else if (action.equals("com.huawei.android.push.intent.RECEIVE")) {
                if (RemoteControlLogger.isLoggable(Log.DEBUG)) {
                    RemoteControlLogger.info(RemoteControlLogger.getTag(), "onStartCommand->push reveived");
                }
                // Push commands run only while the phone finder switch is on; otherwise they are
                // logged and dropped.
                if (PhoneFinderSwitch.isOn(this.appContext)) {
                    if (RemoteControlLogger.isLoggable(Log.DEBUG)) {
                        RemoteControlLogger.info(RemoteControlLogger.getTag(), "do other command of push -->");
                    }
                    byte[] b = intent.getByteArrayExtra("msg_data");
                    if (b != null) {
                        String msgData;
                        RemoteCommand obj;
                        try {
                            // Every Java platform must support UTF-8, so the catch only guards the
                            // call; on failure msgData stays null and is logged below.
                            msgData = new String(b, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            RemoteControlLogger.error(RemoteControlLogger.getTag(), "onStartCommand UnsupportedEncodingException");
                            msgData = null;
                        }
                        if (msgData == null) {
                            RemoteControlLogger.error(RemoteControlLogger.getTag(), "msgdata is null");
                        } else {
                            // The payload is masked in the log rather than printed.
                            RemoteControlLogger.info(RemoteControlLogger.getTag(), "msgdata:******");
                            // The parsed command runs synchronously on the calling thread, which
                            // for onStartCommand is the main thread; a null parse result is only
                            // logged.
                            obj = CommandParser.parse(msgData, this.appContext);
                            if (obj != null) {
                                obj.execute();
                            } else {
                                RemoteControlLogger.error(RemoteControlLogger.getTag(), "obj is null");
                            }
                        }
                    } else {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "msg is null");
                    }
                } else if (RemoteControlLogger.isLoggable(Log.DEBUG)) {
                    RemoteControlLogger.info(RemoteControlLogger.getTag(), "switcher fo phonefinder is off");
                }
            }
        }
        // The same start mode is returned for every intent, whichever branch ran.
        return 2;
    }

    /**
     * Turning the switch off before stopSelf means later push intents are dropped even if the
     * service is started again.
     */
    final void closeFinder() {
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "closeFinder");
        PhoneFinderSwitch.setOn(false, this.appContext);
        stopSelf();
    }

    /**
     * Requests a push token when none has been registered yet, then starts the 20-second timeout
     * in every case. A new timer replaces the field each time, and RegistrationTimeoutTask is
     * given the service.
     */
    static void startRegistration(ControlService service) {
        // Without a registered push token, request one first; otherwise register right away
        if (!service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", 0)
                .getBoolean("pushtoken_has_been_registered", false)) {
            // The registering flag is set before the token request goes out.
            PhoneFinderSwitch.setRegistering(true, service.appContext);
            service.getPushToken();
        } else {
            service.doNormalRegistration(null);
        }
        RegistrationTimeoutTask timeoutTask = new RegistrationTimeoutTask(service);
        service.registrationTimer = new Timer();
        service.registrationTimer.schedule(timeoutTask, 20000L);
    }

    /**
     * Copies the Bundle's string fields into a new DeviceInfo and stores it; a missing key becomes
     * null. Bundle keys such as deviceID and userID differ in case from the setter names.
     */
    static void saveDeviceInfo(Message message) {
        DeviceInfo deviceInfo = new DeviceInfo();
        Bundle data = message.getData();
        deviceInfo.setSiteId(data.getString("siteId"));
        deviceInfo.setAccountName(data.getString("accountName"));
        deviceInfo.setNickName(data.getString("nickName"));
        deviceInfo.setServiceToken(data.getString("serviceToken"));
        deviceInfo.setDeviceId(data.getString("deviceID"));
        deviceInfo.setDeviceIdType(data.getString("deviceIDType"));
        deviceInfo.setDeviceType(data.getString("deviceType"));
        deviceInfo.setUserId(data.getString("userID"));
        DeviceInfoStore.setDeviceInfo(deviceInfo);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind shares the one messenger built in the constructor.
        return this.messenger.getBinder();
    }

    final void getPushToken() {
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "getPushToken");
        // Asks for the token with the application context rather than the service itself.
        PushReceiver.getToken(getApplicationContext());
    }

    /**
     * pushToken is null when startRegistration finds a token already registered. Id, type and
     * service token are checked in that order, and the method returns at the first null or empty
     * one without starting a request.
     */
    private void doNormalRegistration(String pushToken) {
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "doNormalRegistration");
        if (this.appContext != null) {
            String id = DeviceInfoStore.getInstance().getDeviceId();
            if (id == null) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->deviceID is null");
                return;
            } else if (id.isEmpty()) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->deviceID is empty");
                return;
            } else {
                String type = DeviceInfoStore.getInstance().getDeviceType();
                if (type == null) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->deviceType is null");
                    return;
                } else if (type.isEmpty()) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->deviceType is empty");
                    return;
                } else {
                    String serviceToken = DeviceInfoStore.getInstance().getServiceToken();
                    if (serviceToken == null) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->serviceToken is null");
                        return;
                    } else if (serviceToken.isEmpty()) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doNormalRegistration->serviceToken is empty");
                        return;
                    } else {
                        int versioncode = ClientInfoHelper.getVersionCode(this.appContext);
                        // Integer.valueOf(type) throws NumberFormatException if the stored type is
                        // not a decimal integer. Where doDeRegistration passes null, 0 and 31,
                        // this passes an empty string, 1 and the app version code, which also goes
                        // to the callback.
                        new RegistrationRequest(pushToken, id, Integer.valueOf(type), serviceToken, "v4", "", 1, new RegistrationCallback(this, versioncode, (byte) 0), this.appContext, versioncode).execute();
                    }
                }
            }
        }
    }

    /**
     * Runs the same checks as doNormalRegistration, but a failed check is only logged and the
     * method returns normally. The caller supplies the callback that receives the result.
     */
    static void doDeRegistration(ControlService service, RegistrationCallback callback) {
        if (service.appContext != null) {
            String id = DeviceInfoStore.getInstance().getDeviceId();
            if (id == null) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is null");
            } else if (id.isEmpty()) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is empty");
            } else {
                String type = DeviceInfoStore.getInstance().getDeviceType();
                if (type == null) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is null");
                } else if (type.isEmpty()) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is empty");
                } else {
                    String serviceToken = DeviceInfoStore.getInstance().getServiceToken();
                    if (serviceToken == null) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is null");
                    } else if (serviceToken.isEmpty()) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doDeRegistration->deviceID is empty");
                    } else {
                        new RegistrationRequest(null, id, Integer.valueOf(type), serviceToken, "v4", null, 0, callback, service.appContext, 31).execute();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no timer is set; nulling the field makes a second call do nothing too.
     */
    static void cancelRegistrationTimer(ControlService service) {
        if (service.registrationTimer != null) {
            service.registrationTimer.cancel();
            service.registrationTimer = null;
        }
    }

    /**
     * Static entry point to the private sendMessageToUI.
     */
    static void notifyUI(ControlService service, int msgID) {
        service.sendMessageToUI(msgID);
    }

    /**
     * Obtains a pooled Message with only its what field set; a RemoteException from a dead client
     * is logged and swallowed.
     */
    private void sendMessageToUI(int msgID) {
        try {
            Message msg = Message.obtain(null, msgID);
            if (this.replyMessenger != null) {
                this.replyMessenger.send(msg);
            } else {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "sendMessageToUI->replyToMsg is null");
            }
        } catch (RemoteException e) {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "sendMessageToUI RemoteException");
        }
    }

    @Override
    public void onDestroy() {
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "contorl service destroy!");
        super.onDestroy();
    }

    /**
     * Runs the same id, type and token checks as registration, then submits the query to a new
     * single-thread executor. The result comes back through a RegistrationCallback built with
     * 3008.
     */
    static void doQueryDeviceActive(ControlService service) {
        RemoteControlLogger.info(RemoteControlLogger.getTag(), "doQueryDeviceActive");
        if (service.appContext != null) {
            String id = DeviceInfoStore.getInstance().getDeviceId();
            if (id == null) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->deviceID is null");
            } else if (id.isEmpty()) {
                RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->deviceID is empty");
            } else {
                String type = DeviceInfoStore.getInstance().getDeviceType();
                if (type == null) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->deviceType is null");
                } else if (type.isEmpty()) {
                    RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->deviceType is empty");
                } else {
                    String serviceToken = DeviceInfoStore.getInstance().getServiceToken();
                    if (serviceToken == null) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->serviceToken is null");
                    } else if (serviceToken.isEmpty()) {
                        RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->serviceToken is empty");
                    } else {
                        // Integer.valueOf(type) throws here as well if the stored type is not
                        // numeric.
                        QueryDeviceActiveRequest request = new QueryDeviceActiveRequest(id, Integer.valueOf(type), serviceToken, new RegistrationCallback(service, 3008), service.appContext);
                        QueryDeviceActiveTask queryTask = new QueryDeviceActiveTask(request);
                        if (Executors.newSingleThreadExecutor().submit(queryTask) == null) {
                            RemoteControlLogger.info(RemoteControlLogger.getTag(), "future fail");
                        }
                    }
                }
            }
        } else {
            RemoteControlLogger.error(RemoteControlLogger.getTag(), "doQueryDeviceActive->mContext is null");
        }
    }
}
