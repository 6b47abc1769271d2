/*
 * Background thread that, when run, builds the report body from its RegistrationParams and passes
 * it with the params' flags and callback to RemoteRequest.doHttpRequest as request type 3003, the
 * code HttpCallback handles as registration.
 */
package com.huawei.android.remotecontrol.registration;

import com.huawei.android.remotecontrol.https.RemoteRequest;

final class NormalRegistrationThread extends Thread
{
    final RegistrationParams params;
    
    /**
     * Constructor
     * @param paramsInput
     */
    NormalRegistrationThread(RegistrationParams paramsInput)
    {
        params = paramsInput;
    }

    @Override
    public final void run()
    {
        /* do normal registration */
        RemoteRequest.doHttpRequest(3003,
                                    params.buildReportInfo(), params.flags,
                                    params.callback);
    }
}
