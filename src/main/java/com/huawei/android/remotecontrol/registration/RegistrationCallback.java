/*
 * Interprets server replies to registration-related requests. The branch is chosen by the request
 * type fixed at construction, not by the message's what. Each reply carries an HTTP status string
 * under "result" and a JSON body under "response_info". From these the handler updates the
 * phone-finder and push-token flags in preferences and notifies the UI through the service. It can
 * also stop the service, cancel its timer, request a push token or start the capability report.
 * handleMessage returns true on every path, so each message counts as handled.
 */
package com.huawei.android.remotecontrol.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.remotecontrol.util.LogUtils;
import com.huawei.android.remotecontrol.util.PhoneFinderPrefs;
import com.huawei.android.remotecontrol.util.PushTokenPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the HTTP responses of the registration service requests
 * 
 */
final class RegistrationCallback implements Handler.Callback {
    /**
     * Fixed per instance, so one callback object serves exactly one kind of request.
     */
    private int messageType;

    /**
     * Overwritten by each reply. Also written by the synchronized capability-report path.
     */
    private int resultCode;

    final RegistrationService service;

    /**
     * @param service
     *            the service on which it bases
     * @param type
     *            indicate the request type
     */
    public RegistrationCallback(RegistrationService service, int type) {
        this.service = service;
        messageType = type;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage");
        switch (messageType) {
            case 3003:
                LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage->MSG_NORMAL_REGISTRATION");
                // The status arrives as a decimal string, for example "200", which becomes the int
                // 200.
                resultCode = Integer.valueOf(msg.getData().getString("result"));
                LogUtils.logDebug(LogUtils.getCallerInfo(), "result:" + resultCode);

                // Read before any branch writes it. When the finder was already on, failures only
                // reset the push-token flag instead of turning the finder off and telling the UI.
                boolean phoneFinderOnToken = PhoneFinderPrefs.isPhoneFinderOn(service.appContext);
                if (200 == resultCode) {
                    String responseInf = msg.getData().getString("response_info");
                    // A 200 status is not enough: the body's own resultCode must also be 0. A
                    // missing code or a body that cannot be parsed yields 1.
                    int errorCode = parseResultCode(responseInf);
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "resultCode:" + errorCode);
                    // A body code of 401 sends UI message 10 and skips every preference change and
                    // the timer cancel.
                    if (401 == errorCode) {
                        service.sendMessageToUI(10);
                        break;
                    }

                    if (errorCode != 0) {
                        if (phoneFinderOnToken) {
                            PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
                            break;
                        }
                        service.sendMessageToUI(6);
                        break;
                    }

                    // Reached only with body code 0. The same body is parsed again into the
                    // active, SIM and push-registration flags.
                    ActiveResult activeResult = ActiveResult.parse(responseInf);
                    if (activeResult == null) {
                        LogUtils.logError(LogUtils.getCallerInfo(), "activeResult is null");
                        if (phoneFinderOnToken) {
                            PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
                            break;
                        }
                        service.sendMessageToUI(6);
                        break;
                    }
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "activeResult->" + activeResult.toString());
                    // If active or not
                    if (1 == activeResult.isActive()) {
                        // The timer is cancelled on both the active and the inactive outcome,
                        // because a definite answer has arrived.
                        service.cancelTimer();
                        PhoneFinderPrefs.setPhoneFinderOn(true, service.appContext);
                        service.sendMessageToUI(5);
                        // A registered device reports what it can do; the answer comes back as 3011.
                        service.reportClientCapability();
                    } else {
                        service.cancelTimer();
                        // Inactive result: if the finder was on, only the push-token flag is
                        // cleared. Otherwise both flags are cleared and the UI gets message 6.
                        if (phoneFinderOnToken) {
                            PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
                        } else {
                            PhoneFinderPrefs.setPhoneFinderOn(false, service.appContext);
                            PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
                            service.sendMessageToUI(6);
                        }
                    }
                    // If sim registered or not
                    if (1 == activeResult.isSimRegistered()) {
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "sim has been registered");
                    }

                    // If push token registered or not
                    if (1 == activeResult.isPushRegistered()) {
                        LogUtils.logDebug(LogUtils.getCallerInfo(), "push has been registered");
                        PushTokenPrefs.setPushTokenRegistered(service.appContext, true);
                    } else {
                        // Without server-side push registration a new token is requested. This
                        // happens even when the device was just reported inactive.
                        service.getPushToken();
                    }
                } else {
                    // A non-200 status gets the same split as an inactive reply, except that the
                    // push-token flag is left untouched when the finder was off.
                    service.cancelTimer();
                    if (phoneFinderOnToken) {
                        PushTokenPrefs.setPushTokenRegistered(service.appContext, false);
                    } else {
                        PhoneFinderPrefs.setPhoneFinderOn(false, service.appContext);
                        service.sendMessageToUI(6);
                    }
                }
                break;

            case 3009:
                LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage->MSG_NORMAL_DEREGISTRATION");
                // Deregistration reply: the status and body are only logged. Whatever the result,
                // the UI gets message 9 and then the service stops itself.
                resultCode = Integer.valueOf(msg.getData().getString("result"));
                LogUtils.logDebug(LogUtils.getCallerInfo(), "result:" + resultCode);
                String responseInf = msg.getData().getString("response_info");
                if (responseInf == null) {
                    LogUtils.logError(LogUtils.getCallerInfo(), "responseInf is null");
                }
                service.sendMessageToUI(9);
                service.stopSelf();
                break;

            case 3008:
                LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage->MSG_QUERY_DEVICE_ACTIVE");
                resultCode = Integer.valueOf(msg.getData().getString("result"));
                LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage->MSG_QUERY_DEVICE_ACTIVE->result:"
                        + resultCode);
                // Only a 200 reply is examined. Any other status leaves the finder state as it
                // was.
                if (200 == resultCode) {
                    String response = msg.getData().getString("response_info");
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        if (jsonObj.has("params")) {
                            JSONObject jsonParams = (JSONObject) jsonObj.get("params");
                            if (jsonParams != null) {
                                // getInt throws JSONException when "active" is missing or not
                                // numeric. That exception lands in the catch below and changes
                                // nothing.
                                int state = jsonParams.getInt("active");
                                // an inactive device closes the phone finder
                                if (state == 0) {
                                    LogUtils.logDebug(LogUtils.getCallerInfo(), "query result: device is not active");
                                    service.sendMessageToUI(7);
                                    service.closeFinder();
                                }
                            } else {
                                LogUtils.logDebug(LogUtils.getCallerInfo(), "jsonParams is null");
                            }
                        } else {
                            LogUtils.logDebug(LogUtils.getCallerInfo(), "json has no params");
                        }

                    } catch (JSONException ex) {
                        LogUtils.logError(LogUtils.getCallerInfo(), "handle MSG_QUERY_DEVICE_ACTIVE JSONException");
                    }
                }
                break;

            case 3011:
                // Capability-report replies go to a synchronized helper that records the outcome
                // in preferences.
                reportClientCapability(msg);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Defaults to 1 so that a body without resultCode, or one that fails to parse, counts as an
     * error. For example, {"resultCode":0} yields 0 and {} yields 1.
     */
    private static int parseResultCode(String response) {
        int errorCode = 1;
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("resultCode")) {
                errorCode = jsonObj.getInt("resultCode");
            } else {
                LogUtils.logDebug(LogUtils.getCallerInfo(), "getResultCode->json has no resultCode");
            }
        } catch (JSONException ex) {
            LogUtils.logError(LogUtils.getCallerInfo(), "getResultCode JSONException");
        }

        return errorCode;
    }

    /**
     * Starts from failure and clears it only for a 200 status whose body resultCode is 0. For
     * example, {"resultCode":3} still stores true.
     */
    private synchronized void reportClientCapability(Message msg) {
        LogUtils.logDebug(LogUtils.getCallerInfo(), "HttpCallback->handleMessage->MSG_CLIENT_CAPABILITY_REPORT");

        boolean fail = true;
        resultCode = Integer.valueOf(msg.getData().getString("result"));
        LogUtils.logDebug(LogUtils.getCallerInfo(), "result:" + resultCode);
        if (200 == resultCode) {
            String responseInf = msg.getData().getString("response_info");
            try {
                JSONObject jsonObj = new JSONObject(responseInf);
                if (jsonObj.has("resultCode")) {
                    int errorCode = jsonObj.getInt("resultCode");
                    LogUtils.logDebug(LogUtils.getCallerInfo(), "resultCode: " + errorCode + "\n");
                    if (errorCode == 0) {
                        fail = false;
                    }
                }
            } catch (JSONException ex) {
                LogUtils.logError(LogUtils.getCallerInfo(), "handleClientCapabilityReport JSONException");
            }

        }
        // The outcome is stored under client_capability_has_reported_failed in the same settings
        // file that logout wipes. commit writes it synchronously before the method returns.
        SharedPreferences.Editor editor = service.appContext.getSharedPreferences("com.huawei.android.remotecontrol.SETTING", Context.MODE_PRIVATE).edit();
        editor.putBoolean("client_capability_has_reported_failed", fail);
        editor.commit();

    }

}
