/*
 * Background thread that, when run, builds the device JSON from its DeviceInfo and passes it with
 * that object's callback and context to RemoteRequest.doHttpRequest as type 3008; the body may be
 * null.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.https.RemoteRequest;

final class QueryActiveThread extends Thread
{
    final DeviceInfo params;
    
    /**
     * Constructor
     * @param paramsInput
     */
    QueryActiveThread(DeviceInfo paramsInput)
    {
        params = paramsInput;
    }

    @Override
    public final void run()
    {
        /* query whether the device is active */
        RemoteRequest.doHttpRequest(3008, params.buildDeviceInfo(),
                                    params.callback, params.context);
    }
}
