/*
 * Runs one agreement download on a background thread and reports the outcome to the fetcher's
 * Handler. It reads the fetcher's context, agreementId, oldVersion and handler, and posts an XML
 * request built by AgreementPacker to the current server URL. A 200 reply is parsed into a zip
 * file on disk, which AgreementFetcher.extractHtmlFromZip unpacks into an HTML file. The HTML path
 * and the agreement version then go back to the handler in a single message, sent whether or not
 * the fetch worked.
 */
package com.huawei.android.hicloud.hisync.agreement;

import android.os.Message;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;
import com.huawei.android.util.ProxyHttpClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

final class AgreementFetchTask implements Runnable {
    final AgreementFetcher fetcher;

    AgreementFetchTask(AgreementFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        try {
            // A malformed server URL jumps to the outer catch, so in that case no message is sent
            // to the handler.
            URI requestUri = new URI(AgreementFetcher.getServerUrl());
            HttpPost request = new HttpPost(requestUri);
            HttpClient httpClient = new DefaultHttpClient();
            // Both connecting and reading give up after 10 seconds (values are in milliseconds).
            httpClient.getParams().setParameter("http.connection.timeout", 10000);
            httpClient.getParams().setParameter("http.socket.timeout", 10000);
            new ProxyHttpClient(this.fetcher.context).applyProxy(request, httpClient);
            AgreementPacker agreementPacker = new AgreementPacker(this.fetcher.context, this.fetcher.agreementId);
            String data = null;
            String version = null;
            try {
                // Any exception while building, sending or parsing is logged here and leaves data
                // and version null, which selects the failure message below.
                request.setEntity(new StringEntity(agreementPacker.buildRequestXml(this.fetcher.oldVersion), "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(request);
                // Any status other than 200 also leaves data null.
                if (200 == httpResponse.getStatusLine().getStatusCode()) {
                    data = agreementPacker.parseResponseXml(new AgreementResponse(httpResponse).getContent2());
                    // parseResponseXml returns "" when no zip was written; new File("") has no
                    // parent, so extractHtmlFromZip hits a NullPointerException, catches it and
                    // returns null.
                    data = AgreementFetcher.extractHtmlFromZip(data);
                    version = agreementPacker.getAgreementVersion();
                }
            } catch (Exception ex) {
                if (HiSyncLog.isLoggable(Log.ERROR)) {
                    HiSyncLog.error("GetAggreement", ex.toString());
                }
            } finally {
                // Each cleanup step has its own try, so a failing abort still lets the connection
                // manager shut down.
                try {
                    request.abort();
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("GetAggreement", "[postRequest] " + e.toString());
                    }
                }
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    if (HiSyncLog.isLoggable(Log.WARN)) {
                        HiSyncLog.warn("GetAggreement", "[postRequest] " + e.toString());
                    }
                }
            }
            // 563079 goes out when an HTML path was produced, 563081 when data is null; the path,
            // or null, rides as the message's obj.
            int message = 563079;
            if (data == null) {
                message = 563081;
            }
            Message msgMsg = this.fetcher.handler.obtainMessage(message, data);
            // Version is null whenever the response was not a 200 or parsing failed.
            msgMsg.getData().putString("Version", version);
            this.fetcher.handler.sendMessage(msgMsg);
        } catch (URISyntaxException ex) {
            HiSyncLog.error("GetAggreement", ex.toString());
        }
    }
}
