/*
 * A started service that sends one country-by-IP request through RequestManager each time it is
 * started. On success it writes the reply's country code and site ID to private preferences. Both
 * callbacks stop the service with the start ID of their own start, so overlapping starts do not
 * end each other's work.
 */
package com.huawei.hwid.core.model.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.huawei.hwid.core.helper.handler.RequestHandler;
import com.huawei.hwid.core.model.http.HttpRequest;
import com.huawei.hwid.core.model.http.RequestManager;
import com.huawei.hwid.core.util.log.Logger;

/**
 * Asks the account server which country this device's IP address is in and keeps the answer
 * ("countryCode" and "siteID") in the preferences "hwid_country"; stops when answered.
 */
public class FetchCountryIPService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        RequestManager.sendRequest(this, new CountryByIpRequest(), null, new RequestHandler(this) {
            @Override
            public void onSuccess(Bundle data) {
                // commit writes before stopSelf runs. Passing a null value to putString removes
                // that key, so a reply missing a field clears the earlier stored value.
                getSharedPreferences("hwid_country", Context.MODE_PRIVATE).edit()
                        .putString("countryCode", data.getString("countryCode"))
                        .putString("siteID", data.getString("siteID")).commit();
                // stopSelf(startId) stops the service only if no later start has arrived since
                // this one.
                stopSelf(startId);
            }

            @Override
            public void onError(Bundle error) {
                Logger.e("FetchCountryIPService", "country by ip failed: " + error.getParcelable("requestError"));
                stopSelf(startId);
            }
        });
        // If the process is killed before an answer arrives, the system does not restart the
        // service, and the query waits for the next start.
        return START_NOT_STICKY;
    }

    /** The country-by-IP query; the server reads the address from the connection. */
    static final class CountryByIpRequest extends HttpRequest {
        CountryByIpRequest() {
            super("/IUserInfoMng/getCountryByIP", "GetCountryByIPReq");
        }
    }
}
