/*
 * Sends one JSON request per call of execute and returns the reply as text. A subclass constructor
 * sets requestUrl, context and optional headers; execute resolves the URL, builds a connection
 * manager trusting only a certificate from the app's assets, asks the subclass for requestBody and
 * passes it to sendRequest. sendWithRetry makes up to three attempts after prepareRequest has set
 * headers and timeouts, and extractResponseBody, readEntityBytes and gunzip turn a 200 reply into
 * bytes. The connection manager and TLS factory are static, so each execute replaces those left by
 * any instance.
 */
package com.huawei.cloud.pay.transport;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.huawei.cloud.pay.model.ClientConfig;
import com.huawei.cloud.pay.util.CloudPayLog;
import com.huawei.cloud.pay.util.CommonUtils;

public abstract class HttpTransportAgent {
    private static final String TAG = HttpTransportAgent.class.getSimpleName();

    private DefaultHttpClient httpClient;

    private static ClientConnectionManager connectionManager = null;

    private static TlsSocketFactory sslSocketFactory = null;

    /**
     * Last Date header seen; it is never reset, so once a reply carries Date, extractResponseBody
     * no longer treats header-less replies as empty.
     */
    private String responseDate;

    /**
     * Set by buildRequestBody; execute calls toString on it, so a subclass that leaves it null
     * makes execute throw NullPointerException.
     */
    protected Object requestBody = null;

    protected String queryString = null;

    protected Hashtable<String, String> headers = null;

    // 1 = POST, 2 = GET
    protected int requestMethod = 1;

    protected String requestUrl = null;

    protected Context context = null;

    protected String userAgent = null;

    /**
     * Encodes the outgoing body and re-encodes the gunzipped reply; sendRequest still decodes the
     * reply bytes as UTF-8.
     */
    protected String charset = "UTF-8";

    /**
     * Switched off by extractResponseBody as soon as a reply lacks a gzip Content-Encoding, and
     * never switched back on for this instance.
     */
    protected boolean gzipEnabled = true;

    protected String lastError = null;

    protected String certificateFileName = "hicloudHttps.cer";

    protected long lastRequestTime = 0;

    private String resolvedUrl = null;

    private HttpUriRequest httpRequest = null;

    /**
     * Writes four headers into the table, creating it if needed. A null currency becomes "0", and
     * Authorization is the Base64 of country, secret, client id and currency joined by colons;
     * e.g. CN, s, c and null currency encode CN:s:c:0.
     */
    protected final void addAuthHeaders(final ClientConfig clientConfig) {
        if (headers == null) {
            headers = new Hashtable<String, String>();
        }
        String currency = "0";
        if (null != clientConfig.getCurrency()) {
            currency = clientConfig.getCurrency();
        }
        String authorization = clientConfig.getCountryCode() + ":" + clientConfig.getAppSecret() + ":" + clientConfig.getClientId() + ":" + currency;
        CloudPayLog.isInfoEnabled();
        authorization = CommonUtils.base64Encode(authorization);

        headers.put("Authorization", authorization);

        headers.put("SiteId", clientConfig.getVersion());

        headers.put("userId", clientConfig.getChannel());

        headers.put("AuthType", CommonUtils.base64Encode(clientConfig.getLanguage()));
    }

    /**
     * Builds a pooled manager for one call: an empty key store holding the asset certificate backs
     * https on port 443, and plain http uses port 80. Returns null on any failure, such as a
     * missing asset or an unparsable certificate.
     */
    private static ClientConnectionManager createConnectionManager(Context context, String certificateFileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(certificateFileName);

            Certificate ca = CertificateFactory.getInstance("X.509").generateCertificate(inputStream);

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null input creates an empty store, so the certificate under alias trust
            // is its only entry.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("trust", ca);

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            // A failure here is only logged; https is then registered only if a factory from an
            // earlier call exists.
            try {
                sslSocketFactory = new TlsSocketFactory(trustStore);
            } catch (Exception e) {
                CloudPayLog.logErrorWithThrowable(TAG, "SecureSSLSocketFactory init exception : ", e);
            }
            if (sslSocketFactory != null) {
                sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
                schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            }

            // Plain http is registered in every case, even when https is not.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            HttpParams params = new BasicHttpParams();
            // 30 s to connect, 60 s to wait for data, and at most 25 connections in the pool.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 60000);

            params.setIntParameter(ConnManagerPNames.MAX_TOTAL_CONNECTIONS, 25);

            return new ThreadSafeClientConnManager(params, schemeRegistry);
        } catch (Exception e) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logError(TAG, "Exception occour" + e.toString());
            }
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    if (CloudPayLog.isWarnEnabled()) {
                        CloudPayLog.logWarn(TAG, "IOException occour" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Runs one request and returns the reply text; the subclass constructor must have set
     * requestUrl and context first.
     */
    public final String execute() {
        if (requestUrl == null) {
            throw new NullPointerException("TransportAgent: request URL parameter is null");
        }

        // The setting cloudpay.server.url (scheme, host and port) stands for the billing host.
        String server = System.getProperty("cloudpay.server.url");
        // When the system property is set, the fixed scheme-and-host prefix of requestUrl is
        // replaced literally; e.g. a value S turns that prefix followed by /pay/app into
        // S/pay/app. A URL without the prefix is left as it is.
        String url = server == null ? requestUrl : requestUrl.replace("https://billing.example", server);
        try {
            URL urlObj = new URL(url);
            resolvedUrl = urlObj.toString();
        } catch (MalformedURLException e) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logErrorWithThrowable(TAG, "[HttpClientTransportAgent.setRequestURL]: ", e);
            }
            throw new IllegalArgumentException(e);
        }

        // A new manager, with the certificate loaded again, is built on every call and replaces
        // the static one.
        connectionManager = createConnectionManager(context, certificateFileName);
        httpClient = new DefaultHttpClient(connectionManager, null);

        // The subclass fills requestBody here, after the client exists and before the request
        // object is made.
        buildRequestBody();

        if (requestMethod == 1) {
            httpRequest = new HttpPost(resolvedUrl);
        } else if (requestMethod == 2) {
            // The query string is added to resolvedUrl itself, so only the GET request carries it.
            resolvedUrl += "?" + queryString;
            CloudPayLog.isInfoEnabled();
            httpRequest = new HttpGet(resolvedUrl);
        }

        CloudPayLog.isInfoEnabled();
        return sendRequest(requestBody.toString(), charset);
    }

    /**
     * Encodes with sendingCharset, falling back to the platform default when it is null or
     * unsupported, then decodes the reply as UTF-8.
     */
    private String sendRequest(String strBody, String sendingCharset) {
        byte[] bytes;

        try {
            if (null != sendingCharset) {
                try {
                    bytes = strBody.getBytes(sendingCharset);
                } catch (UnsupportedEncodingException e) {
                    bytes = strBody.getBytes(Charset.defaultCharset());
                }
            } else {
                bytes = strBody.getBytes(Charset.defaultCharset());
            }

            byte[] responseData = sendWithRetry(bytes);

            CloudPayLog.isInfoEnabled();

            // Null arises when no attempt got a 200 reply, or gunzip failed on the last one that
            // did; an empty array yields an empty string instead.
            if (responseData == null) {
                CloudPayLog.isErrorEnabled();
                throw new Exception("Response data null.");
            }

            CloudPayLog.isInfoEnabled();

            return new String(responseData, "UTF-8");
        } catch (Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Makes at most three attempts: a non-200 status, an empty body or an exception moves to the
     * next one, and a non-empty body ends the loop. The manager is shut down before returning or
     * rethrowing.
     */
    private byte[] sendWithRetry(byte[] data) throws Exception {
        HttpResponse response = null;
        byte[] responseBody = null;

        byte[] body = prepareRequest(data);

        for (int retry = 0; retry < 3; retry++) {
            try {
                // A fresh entity is built on each attempt and attached for POST only, so a GET
                // sends no body.
                ByteArrayEntity bodyEntity = new ByteArrayEntity(body);

                if (requestMethod == 1) {
                    ((HttpPost) httpRequest).setEntity(bodyEntity);
                }

                response = httpClient.execute(httpRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                CloudPayLog.isInfoEnabled();

                if (statusCode != HttpStatus.SC_OK) {
                    StringBuilder sb = new StringBuilder(64);
                    sb.append(" Http error: code=[").append(statusCode)
                            .append("] msg=[").append(response.getStatusLine().getReasonPhrase())
                            .append("]").toString();

                    CloudPayLog.isErrorEnabled();
                    // continue still runs the finally block, so the reply is drained before the
                    // next attempt.
                    continue;
                }

                responseBody = extractResponseBody(response, statusCode, retry);
                if ((responseBody != null) && (responseBody.length > 0)) {
                    break;
                }
            } catch (Exception e) {
                CloudPayLog.isErrorEnabled();

                // Exceptions on the first two attempts are swallowed; the third is rethrown,
                // wrapped in a new Exception.
                if (retry == 2) {
                    httpClient.getConnectionManager().shutdown();
                    throw new Exception(e);
                }
            } finally {
                releaseResponse(response);
            }
        }
        httpClient.getConnectionManager().shutdown();
        return responseBody;
    }

    /**
     * Sets headers and timeouts once before the retry loop; the body bytes come back unchanged.
     */
    private byte[] prepareRequest(byte[] data) {
        CloudPayLog.isDebugEnabled();

        int bodyLength = data.length;

        if (userAgent != null) {
            httpRequest.setHeader("User-Agent", userAgent);
        }

        if (headers == null) {
            headers = new Hashtable<String, String>();
        }

        String language = Locale.getDefault().getLanguage();
        headers.put("Accept-Language", language);

        // applyHeaders uses setHeader, so a table entry replaces any header of the same name set
        // above, such as User-Agent.
        applyHeaders(httpRequest, headers);

        if (gzipEnabled) {
            // Carries the raw body length in bytes; e.g. a 42-byte JSON body sends 42.
            httpRequest.setHeader("Uncompressed-Content-Length", String.valueOf(bodyLength));
            httpRequest.addHeader("Accept-Encoding", "gzip, deflate");
        }

        HttpParams params = httpClient.getParams();

        params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);

        params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 60 * 1000);

        return data;
    }

    /**
     * Reads three informative headers, turns gzip off if the reply is not gzip-encoded, and
     * returns either the entity bytes or an empty array.
     */
    private byte[] extractResponseBody(HttpResponse httpResponse, int statusCode, int retry) throws IOException {
        byte[] responseData = null;
        Header lengthHeader = httpResponse.getLastHeader("Uncompressed-Content-Length");
        int contentLength = -1;
        if (lengthHeader != null) {
            contentLength = Integer.parseInt(lengthHeader.getValue());
            CloudPayLog.isInfoEnabled();
        }

        Header dateHeader = httpResponse.getLastHeader("Date");
        if (dateHeader != null) {
            responseDate = dateHeader.getValue();
            CloudPayLog.isInfoEnabled();
        }

        Header encodingHeader = httpResponse.getLastHeader("Content-Encoding");
        String contEnc = null;
        if (encodingHeader != null) {
            contEnc = encodingHeader.getValue();
            CloudPayLog.isInfoEnabled();
        }

        if (gzipEnabled) {
            // The match needs only the substring gzip after lowercasing; e.g. GZIP keeps
            // decompression on, while deflate or a missing header turns it off for this and all
            // later replies.
            if (contEnc == null || contEnc.toLowerCase().indexOf("gzip") < 0) {
                gzipEnabled = false;
            }
        }

        // A reply with none of the three headers counts as empty, which makes sendWithRetry try
        // again.
        if ((contentLength == -1) && (responseDate == null) && (contEnc == null)) {
            StringBuilder sb = new StringBuilder(128);
            String msg = sb.append(" Http error: httpCode=[").append(statusCode)
                    .append("] msg=[").append(httpResponse.getStatusLine().getReasonPhrase())
                    .append("] len=[").append(contentLength).append("] date=[")
                    .append(responseDate).append("] contentEnc=[").append(contEnc).append("]")
                    .toString();

            if (retry == 2) {
                try {
                    throw new Exception(msg);
                } catch (Exception e) {
                    //empty
                }
            }
            responseData = new byte[0];
        } else {
            responseData = readEntityBytes(httpResponse, contentLength);
        }

        return responseData;
    }

    /**
     * Sends the body through gunzip, which yields null on a stream error, or else reads it raw.
     */
    private byte[] readEntityBytes(HttpResponse httpResponse, int contentLength) throws IOException {
        byte[] responseData;
        if (gzipEnabled) {
            responseData = gunzip(httpResponse.getEntity().getContent());
        } else {
            responseData = EntityUtils.toByteArray(httpResponse.getEntity());
        }

        // The expected length is checked against the decoded bytes; a mismatch is logged and the
        // data is still returned.
        if (contentLength != -1) {
            if ((responseData == null) || (responseData.length != contentLength)) {
                if (CloudPayLog.isErrorEnabled()) {
                    CloudPayLog.logError(TAG, "[sendMessage] Error reading compressed response");
                }

                try {
                    throw new Exception("Error reading compressed response");
                } catch (Exception e) {
                    //empty
                }
            }
        }
        return responseData;
    }

    /**
     * Draining the entity frees the pooled connection; a null reply or entity is skipped, and a
     * failure is only logged.
     */
    private void releaseResponse(HttpResponse response) {
        if ((response != null) && (response.getEntity() != null)) {
            try {
                response.getEntity().consumeContent();
            } catch (Exception e1) {
                if (CloudPayLog.isErrorEnabled()) {
                    CloudPayLog.logErrorWithThrowable(TAG, "[sendMessage], e1: " + e1.toString(), e1);
                }
            }
        }
    }

    private static void applyHeaders(HttpUriRequest httpRequest, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequest.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Called once per execute, after the client exists and before the request is built; it must
     * assign requestBody.
     */
    protected abstract void buildRequestBody();

    /**
     * Reads the decompressed stream as UTF-8 line by line and re-encodes it with charset, so every
     * line ends in CRLF, the last one included; e.g. a\nb comes back as a\r\nb\r\n.
     */
    private byte[] gunzip(InputStream inputStream) {
        StringBuffer outputString;
        byte[] decoded = null;
        InputStreamReader inputStreamReader = null;
        GZIPInputStream ungzip = null;
        try {
            ungzip = new GZIPInputStream(inputStream);
            outputString = new StringBuffer();
            inputStreamReader = new InputStreamReader(ungzip, Charset
                    .forName("UTF-8"));

            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                outputString.append(line);
                outputString.append("\r\n");
            }
            inputStreamReader.close();
            ungzip.close();
            decoded = outputString.toString().getBytes(charset);
        } catch (IOException e) {
            if (CloudPayLog.isErrorEnabled()) {
                CloudPayLog.logErrorWithThrowable(TAG, "uncompress response error", e);
            }
        } finally {
            // The streams may already be closed above; closing a closed stream has no effect, and
            // errors are ignored.
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    //empty
                }
            }
            if (ungzip != null) {
                try {
                    ungzip.close();
                } catch (IOException e) {
                    //empty
                }
            }
        }
        return decoded;
    }

    /**
     * Rethrows the given throwable unchanged without declaring it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged; callers write throw
        // sneakyThrow(e) only so flow analysis sees the branch end, and no value is ever returned.
        throw (T) thrown;
    }
}
