/*
 * Handles the outcome of HTTP requests that arrive as Messages whose data Bundle carries "result"
 * (the HTTP status as a decimal string) and "response_info" (the response body). The messageType
 * fixed at construction picks the handler: 3003 registration, 3009 deregistration, 3008 active
 * query, and 3012 only stops the service. Each handler turns the outcome into changes to the
 * phone-finder setting and the push-token-registered flag and into a numeric status sent to the UI
 * through ControlService. mode is set only by the second constructor and is stored as the last
 * reported capability when registration succeeds.
 */
package com.huawei.android.remotecontrol.registration;

import android.os.Handler;
import android.os.Message;

import com.huawei.android.remotecontrol.log.CapabilityUtils;
import com.huawei.android.remotecontrol.log.HiSyncLog;
import com.huawei.android.remotecontrol.log.PushTokenStore;
import com.huawei.android.remotecontrol.log.SettingsPrefs;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpCallback implements Handler.Callback
{
    /**
     * Owning service; its context, timer, UI messaging and stopSelf are used by every handler.
     */
    final ControlService service;
    /**
     * the message type which is deal with
     */
    private int messageType;
    
    /**
     * Capability mode recorded on successful activation; stays 0 when the first constructor is
     * used.
     */
    private int mode;
    
    /**
     * Last parsed HTTP status, overwritten by each handled message.
     */
    private int resultCode;
    
    /**
     * Constructor
     * @param serviceInput
     * @param type
     */
    public HttpCallback(ControlService serviceInput, int type)
    {
        service = serviceInput;
        
        messageType = type;
    }

    /**
     * Constructor
     * @param serviceInput
     * @param modeInput
     */
    public HttpCallback(ControlService serviceInput, int modeInput,
                        byte notUsed)
    {
        service = serviceInput;
        
        // This constructor always handles registration; the byte argument only gives it a
        // different signature from the (service, int) constructor.
        messageType = 3003;
        mode = modeInput;
    }
    @Override
    public boolean handleMessage(Message msg)
    {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "HttpCallback->handleMessage");
        
        switch (messageType)
        {
            /* normal registration */
            case 3003:
                
                handleNormalRegistrationMsg(msg);
                break;
                
            /* normal deregistration */
            case 3009:
                
                handleNormalDeregistrationMsg(msg);
                
                break;
                
            /* query whether the device is active */
            case 3008:
                
                handleQueryDeviceActiveMsg(msg);
                
                break;
                
            case 3012:
                
                service.stopSelf();
                break;
            default:
                break;
        }
        
        // The message counts as handled whatever messageType is, including the default branch.
        return true;
    }
    
    /**
     * handleNormalRegistrationMsg
     * @param msg
     */
    private void handleNormalRegistrationMsg(Message msg)
    {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "HttpCallback->handleMessage->MSG_NORMAL_REGISTRATION");
        
        String result = msg.getData().getString("result");
        // A missing or non-numeric "result" makes Integer.valueOf throw NumberFormatException,
        // which nothing in this method catches.
        resultCode = Integer.valueOf(result);
        
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "result:" + resultCode);
        
        // The finder state is read before any branch changes it, so every decision below uses the
        // state from before this response.
        boolean isOpened = SettingsPrefs.isPhoneFinderOn(service.mContext);
        // HTTP 200 only means the server answered; the body's resultCode then chooses between
        // expired token (401), success (0) and any other failure.
        if (200 == resultCode)
        {
            if (null != msg)
            {
                String responseInfo = 
                        msg.getData().getString("response_info");
                // This local shadows the field; it comes from the body, and parseResultCode yields
                // 1 when the key is missing or the body is not JSON, so such bodies reach the
                // final else branch.
                int resultCode = parseResultCode(responseInfo);
                HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                              "resultCode:" + resultCode);
                if (401 == resultCode)
                {
                    service.sendMessageToUI(10);
                }
                else if (0 == resultCode)
                {
                    // A null result means the success body could not be read as an activation
                    // result; it is treated like a failure.
                    ActiveResult activeResult = ActiveResult.parse(responseInfo);
                    if (null == activeResult)
                    {
                        HiSyncLog.logError(HiSyncLog.getLogTag(),
                                "activeResult is null");
                        
                        // When the finder was already on it stays on and only the push-token flag
                        // is cleared; otherwise the UI gets status 6.
                        if (isOpened)
                        {
                            PushTokenStore.setPushTokenRegistered(service.mContext, false);
                        }
                        else
                        {
                            service.sendMessageToUI(6);
                        }
                    }
                    else
                    {
                        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                      "activeResult->" + activeResult
                                                   .toString());
                        // Active 1: stop the pending timer, turn the finder on, store mode as the
                        // reported capability, then send UI status 5.
                        if (1 == activeResult.getActive())
                        {
                            ControlService.cancelTimer(service);  
                            SettingsPrefs.setPhoneFinderOn(true,
                                                           service.mContext);
                            
                            /* record last reported capability info */
                            CapabilityUtils.setLastReportedCapability(service.mContext,
                                                                      mode);
                            
                            service.sendMessageToUI(5);
                        }
                        else
                        {
                            // Any other active value also cancels the timer, but turns the finder
                            // off only if it was not already on.
                            ControlService.cancelTimer(service);
                            if (isOpened)
                            {
                                PushTokenStore.setPushTokenRegistered(service.mContext, false);
                            }
                            else
                            {
                                SettingsPrefs.setPhoneFinderOn(false,
                                                               service.mContext);
                                PushTokenStore.setPushTokenRegistered(service.mContext, false);
                                service.sendMessageToUI(6);
                            }
                        }
                        
                        // The SIM flag is only logged and changes no state.
                        if (1 == activeResult.getSimRegistered())
                        {
                            HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                          "sim has been registered");
                        }
                        
                        // This runs after the activation branches, so with pushRegistered 1 it
                        // sets the flag true even when an inactive-but-opened device just had it
                        // set false above.
                        if (1 == activeResult.getPushRegistered())
                        {
                            HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                          "push has been registered");
                            PushTokenStore.setPushTokenRegistered(service.mContext, true);
                        }
                        else
                        {
                            
                            // When the server has no push registration for the device, the service
                            // is asked for a new push token.
                            service.requestPushToken(); 
                            
                        }
                    }
                }
                else
                {
                    if (isOpened)
                    {
                        PushTokenStore.setPushTokenRegistered(service.mContext, false);
                    }
                    else
                    {
                        service.sendMessageToUI(6);
                    }
                }
            }
        }
        else
        {
            // Non-200 status: the same treatment as an inactive device, but the push-token flag is
            // cleared only when the finder was already on.
            ControlService.cancelTimer(service);
            if (isOpened)
            {
                PushTokenStore.setPushTokenRegistered(service.mContext, false);
            }
            else
            {
                SettingsPrefs.setPhoneFinderOn(false, 
                                               service.mContext);
                service.sendMessageToUI(6);
            }
            
        }
    }
    
    /**
     * handleNormalDeregistrationMsg
     * @param msg
     */
    private void handleNormalDeregistrationMsg(Message msg)
    {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "HttpCallback->handleMessage->MSG_NORMAL_DEREGISTRATION");
        
        // The status is parsed and logged but does not affect the outcome.
        String result = msg.getData().getString("result");
        resultCode = Integer.valueOf(result);
        
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "result:" + resultCode);
        
        String responseInfo = msg.getData().getString("response_info");
        // A missing body is only logged; the UI notice and stop below happen regardless.
        if (null == responseInfo)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(), "responseInf is null");
        }
        // UI status 9 is sent, then the service stops itself, whatever the server answered.
        service.sendMessageToUI(9);
        
        service.stopSelf();
    }
    
    private void handleQueryDeviceActiveMsg(Message msg)
    {
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "HttpCallback->handleMessage->MSG_QUERY_DEVICE_ACTIVE");
        
        String result = msg.getData().getString("result");
        resultCode = Integer.valueOf(result);
        
        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                      "HttpCallback->handleMessage->MSG_QUERY_DEVICE_ACTIVE->result:"
                        + resultCode);
        
        // Only status 200 is processed; any other status is ignored and nothing changes.
        if (200 == resultCode)
        {
            String responseInfo = 
                    msg.getData().getString("response_info");
            try
            {
                JSONObject jsonObject = new JSONObject(responseInfo);
                if (jsonObject.has("params"))
                {
                    JSONObject jsonParams = (JSONObject) jsonObject.get("params");
                    if (null != jsonParams)
                    {
                        // getInt throws JSONException when "active" is absent or not numeric; the
                        // catch below then logs it and nothing changes.
                        int active = jsonParams.getInt("active");
                        // Only an explicit 0 acts: for {"params":{"active":0}} the UI gets status
                        // 7 and the finder is closed; any other value leaves state unchanged.
                        if (0 == active)
                        {
                            HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                          "query result: device is not active");
                            service.sendMessageToUI(7);
                            service.closeFinder();
                        }
                    }
                    else
                    {
                        HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                      "jsonParams is null");
                    }
                }
                else
                {
                    HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                                  "json has no params");
                }
                
            }
            catch (JSONException e)
            {
                HiSyncLog.logError(HiSyncLog.getLogTag(),
                              "handle MSG_QUERY_DEVICE_ACTIVE JSONException");
            }
        }
    }
    
    /**
     * get the result code from response info
     * @param responseInfo
     */
    private static int parseResultCode(String responseInfo)
    {
        // Default of 1 is returned when the key is missing or the body does not parse; 1 is
        // neither 0 nor 401, so the caller treats it as a failure.
        int resultCode = 1;
        
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(responseInfo);
            if (jsonObject.has("resultCode"))
            {
                resultCode = jsonObject.getInt("resultCode");
            }
            else
            {
                HiSyncLog.logDebug(HiSyncLog.getLogTag(),
                              "getResultCode->json has no resultCode");
            }
        }
        catch (JSONException e)
        {
            HiSyncLog.logError(HiSyncLog.getLogTag(),
                          "getResultCode JSONException");
        }
        
        return resultCode;
    }
}
