/*
 * Fetches an agreement in the background by POSTing an XML request over HTTPS, unzipping the
 * parsed reply and posting the result to the owner's handler. GetAgreementPacker builds the
 * request, parses the reply and then supplies the version.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.os.Message;
import android.util.Log;

import com.huawei.android.hicloud.util.HiSyncLog;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

final class AgreementRunnable implements Runnable {
    /**
     * Supplies context, sourceType, requestBody and the handler that gets the single result
     * message.
     */
    final AgreementFetcher owner;

    AgreementRunnable(AgreementFetcher agreementFetcher) {
        this.owner = agreementFetcher;
    }

    @Override
    public final void run() {
        HttpsURLConnection httpsUrlConnection = null;
        String version = null;
        String unzipPath = null;
        try {
            URL url = new URL("https://agreement.example:443/AccountServer/IUserInfoMng/getAgreement");
            httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            httpsUrlConnection.setRequestMethod("POST");
            // A 10000 ms timeout surfaces as IOException and ends in the failure message.
            httpsUrlConnection.setConnectTimeout(10000);
            httpsUrlConnection.setReadTimeout(10000);
            httpsUrlConnection.setDoInput(true);
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            GetAgreementPacker agreementPacker = new GetAgreementPacker(this.owner.context, this.owner.sourceType);
            String response = AgreementFetcher.sendRequest(httpsUrlConnection, agreementPacker.packRequest(this.owner.requestBody));
            unzipPath = AgreementFetcher.unzipAgreement(agreementPacker.parseResponse(response));
            // Read only after parseResponse; stays null if any earlier step threw.
            version = agreementPacker.getAgreementVersion();
        } catch (IOException e) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("GetAggreement", "GetAgreement request error.");
            }
        } finally {
            // Null when URL creation or openConnection failed.
            if (httpsUrlConnection != null) {
                httpsUrlConnection.disconnect();
            }
        }
        // Report failure when no unzipped agreement file is available
        int what = unzipPath == null ? 563081 : 563079;
        Message msg = this.owner.handler.obtainMessage(what, unzipPath);
        msg.getData().putString("Version", version);
        this.owner.handler.sendMessage(msg);
    }
}
