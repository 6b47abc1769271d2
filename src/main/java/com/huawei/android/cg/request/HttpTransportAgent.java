/*
 * Shared HTTPS machinery for the album requests. Subclasses set context, baseUrl and payload, and
 * addAuthHeaders fills headers. The caller points requestUrl with setRequestUrl, then
 * openConnectionWithRetry configures a connection, sends the body and returns the first connection
 * that answers 200 or 206. readResponseBody turns that connection's stream into a string,
 * inflating gzip when the server says so. Every attempt replaces the shared connection field, and
 * disconnect closes whichever connection is current, so calls on one instance must not overlap.
 */
package com.huawei.android.cg.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.android.cg.log.AccountInfoStore;
import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.vo.AccountInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;

public abstract class HttpTransportAgent {
    /**
     * Prefixes every log line with the concrete subclass's simple name, so logs show which request
     * produced them.
     */
    private final String logTag = new StringBuilder(String.valueOf(getClass().getSimpleName())).append("[v2.0.0]").toString();

    /**
     * Filled by buildRequestBody; every request class shown stores a JSON string here.
     */
    protected Object payload = null;

    /**
     * Extra request headers that applyRequestHeaders copies onto every attempt. addAuthHeaders
     * creates the table when it is still null.
     */
    protected Hashtable<String, String> headers = null;

    /**
     * 1 selects POST with a body and 2 selects GET. Any other value leaves the connection's
     * default method, and output stays disabled.
     */
    protected int requestMethod = 1;

    protected String baseUrl = null;

    protected Context context = null;

    protected String userAgent = null;

    /**
     * Used both to encode the outgoing body and to decode the response bytes.
     */
    protected String charset = "UTF-8";

    /**
     * Controls two things: the Accept-Encoding header when a body is sent, and gzip inflation in
     * readResponseBody.
     */
    protected boolean gzipEnabled = true;

    protected String sessionCookie = null;

    /**
     * When true, each attempt gets the socket factory built from the bundled certificate and the
     * host-pinned verifier.
     */
    protected boolean sslEnabled = true;

    /**
     * This is the total number of attempts, not the number of extra retries; 3 means at most three
     * connections.
     */
    protected int maxRetries = 3;

    /**
     * Asset file read by createSslSocketFactory.
     */
    protected String certFileName = "hicloudHttps.cer";

    protected long timeoutMillis = 0;


    /**
     * Holds the connection of the latest attempt. It is reassigned on every loop pass and is what
     * disconnect closes.
     */
    HttpsURLConnection connection = null;

    /**
     * Must be set through setRequestUrl before openConnectionWithRetry runs, otherwise getHost
     * throws NullPointerException. The proxy path also overwrites it.
     */
    private URL requestUrl = null;

    /**
     * Subclasses assemble their command here and store the result in payload.
     */
    protected abstract void buildRequestBody() throws JSONException;

    // Builds a socket factory that trusts the certificate bundled in the assets
    private SecureSocketFactory createSslSocketFactory(final Context context) {
        InputStream certInputStream = null;
        try {
            certInputStream = context.getAssets().open(this.certFileName);
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(certInputStream);
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty key store. The only trust anchor is then
            // the bundled certificate, stored under the alias "trust".
            trustStore.load(null, null);
            trustStore.setCertificateEntry("trust", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            return new SecureSocketFactory(tmf);
        } catch (final Exception e) {
            CgLogger.logError(logTag, "SSLContext initSSL error,message:" + e.getMessage());
            return null;
        } finally {
            closeStream(certInputStream);
        }
    }

    // Verifies the server certificate against the original host, also when connecting through the proxy address
    private HostnameVerifier createHostnameVerifier(final String expectedHost) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(final String hostname, final SSLSession session) {
                // The hostname argument is ignored. The platform default verifier always checks
                // the session against expectedHost.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
            }
        };
    }

    /**
     * Must run before openConnectionWithRetry so that applyRequestHeaders copies these entries
     * onto the connection.
     */
    protected final void addAuthHeaders() {
        if (this.headers == null) {
            this.headers = new Hashtable<String, String>();
        }

        AccountInfo accountInfo = AccountInfoStore.loadAccountInfo(this.context);
        // Joins deviceType, deviceID and serviceToken with a trailing ":0", for example
        // "phone:D1:T9:0", before encoding. Without stored account info the empty string is
        // encoded instead, and SiteId and userId are not sent.
        final String authHeader = accountInfo != null
                ? new StringBuilder(accountInfo.getDeviceType()).append(":").append(accountInfo.getDeviceID()).append(":").append(accountInfo.getServiceToken()).append(":0").toString()
                : "";


        // Hashtable rejects null values, so a null from any of these getters throws
        // NullPointerException.
        this.headers.put("Authorization", FileUtils.base64Encode(authHeader));
        if (accountInfo != null) {
            this.headers.put("SiteId", accountInfo.getSiteID());
            this.headers.put("userId", accountInfo.getUserID());
        }
        this.headers.put("version", FileUtils.getAppVersionCode(context));
        this.headers.put("AuthType", FileUtils.base64Encode("com.huawei.android.ds"));
    }

    public final void setTimeoutMillis(final long httpTimeoutMillis) {
        this.timeoutMillis = httpTimeoutMillis;
    }

    /**
     * Returns the first connection that answers 200 or 206, already connected and with the body
     * sent. When every attempt fails it returns null.
     */
    protected final HttpsURLConnection openConnectionWithRetry(final String requestParmas) throws IOException {
        boolean isHostNameNeedChage = false;
        HttpsURLConnection retHttpUrlConn = null;

        // The host and the stored proxy address are read again on every pass.
        for (int i = 0; i < this.maxRetries; i++) {
            final String hostName = this.requestUrl.getHost();
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPref = this.context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0);
            String cloudPhotoAddr = sharedPref.getString("CGStatusUtilcloudPhotoAddr", null);

            // After a timeout or unknown host, later attempts go through the stored proxy address
            if (isHostNameNeedChage && hostName.endsWith(".photos.example") && !TextUtils.isEmpty(cloudPhotoAddr)) {
                // Expects "host:port". For example, "proxy.local:8443" gives host proxy.local and
                // port 8443, and a value without a colon keeps port 443.
                final String[] addrAndPort = cloudPhotoAddr.split(":");
                String proxyHost = "";
                if ((addrAndPort == null) || (addrAndPort.length <= 0)) {
                    proxyHost = "203.0.113.10";
                } else {
                    proxyHost = addrAndPort[0];
                }

                int port = 443;
                if ((addrAndPort == null) || (addrAndPort.length <= 1)) {
                    port = 443;
                } else {
                    port = Integer.parseInt(addrAndPort[1]);
                }

                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(logTag, "httpRequest proxy start!hotName:" + hostName + ";proxy IP:" + proxyHost + ";port:" + port);
                }

                // The URL is rebuilt from baseUrl with the proxy host in place of the original
                // host. The Host header keeps the original name so the server still sees the
                // intended host.
                this.requestUrl = new URL(this.baseUrl.replace(hostName, proxyHost));
                Proxy proxy = new Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port));
                this.connection = (HttpsURLConnection) this.requestUrl.openConnection(proxy);
                this.connection.setRequestProperty("Host", hostName);
            } else {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(logTag, "httpRequest normal start!");
                }

                this.connection = (HttpsURLConnection) this.requestUrl.openConnection();
            }

            // If the factory can't be built, the connection keeps its default factory but still
            // gets the pinned verifier.
            if (this.sslEnabled) {
                final SecureSocketFactory sslFactory = createSslSocketFactory(this.context);
                if (sslFactory != null) {
                    this.connection.setSSLSocketFactory(sslFactory);
                }
                this.connection.setHostnameVerifier(createHostnameVerifier(hostName));
            }

            if (this.requestMethod == 1) {
                this.connection.setRequestMethod("POST");
            } else if (this.requestMethod == 2) {
                this.connection.setRequestMethod("GET");
            }

            // Each attempt uses fixed 30-second connect and read timeouts.
            this.connection.setConnectTimeout(30 * 1000);
            this.connection.setReadTimeout(30 * 1000);

            this.connection.setDoInput(true);
            // Only POST enables output, so a GET never writes a body.
            this.connection.setDoOutput(this.requestMethod == 1);
            this.connection.setUseCaches(false);
            byte[] requestPamars = null;
            CgLogger.logInfo(logTag, "==============httpRequest start!try times:" + i + ";requestUrl:" + this.requestUrl + ";requestParmas:" + requestParmas);

            // A null body sends no bytes and a Content-Length of 0.
            if (requestParmas != null) {
                requestPamars = requestParmas.getBytes(this.charset);
            }

            // Headers must be set before connect(), because request properties can't be changed
            // once connected.
            applyRequestHeaders(this.connection, requestPamars);

            OutputStream outputStream = null;
            try {
                this.connection.connect();
                if ((this.requestMethod == 1) && (requestPamars != null)) {
                    outputStream = this.connection.getOutputStream();
                    outputStream.write(requestPamars);
                    outputStream.flush();
                    outputStream.close();
                }

                final int statusCode = this.connection.getResponseCode();
                CgLogger.logInfo(logTag, "==============responseStatusCode:" + statusCode);

                // 206 counts as success just like 200.
                if ((statusCode != 200) && (statusCode != 206)) {
                    final String error = new StringBuilder(64).append(" Http error: code=[").append(statusCode).append("]").toString();

                    CgLogger.logError(logTag, "[sendMessage] Attempt n." + (i + 1) + " failed. Retrying... and error :" + error);

                    // The exception thrown here is caught by the catch below like any other
                    // failure. That catch disconnects and ends the loop, so the method returns
                    // null.
                    if (i == (this.maxRetries - 1)) {
                        throw new Exception(error);
                    }

                    // For earlier attempts, a bad status drops this connection and the loop tries
                    // again.
                    disconnect();
                } else {
                    retHttpUrlConn = this.connection;
                    break;
                }
            } catch (final Exception exception) {
                CgLogger.logError(logTag, "httprequest error!error message:" + exception.getMessage());
                // Only timeouts and unknown hosts switch later attempts to the proxy path, and the
                // flag stays set for the rest of the loop.
                if ((exception instanceof java.net.SocketTimeoutException) || (exception instanceof UnknownHostException)) {
                    CgLogger.logError(logTag, "httprequest SocketTimeoutException!error message:" + exception.getMessage());
                    isHostNameNeedChage = true;
                }

                disconnect();
            } finally {
                // Runs on every path, so the output stream is released even after a failed write.
                closeOutputStream(outputStream);
            }
        }

        return retHttpUrlConn;
    }

    /**
     * Inflates only when gzipEnabled is true and Content-Encoding is exactly "gzip"; other
     * encodings are read raw. The plain path leaves the stream open, so callers close it with
     * closeStream.
     */
    protected final String readResponseBody(InputStream responseInputStream, final HttpsURLConnection httpConn) throws IOException {
        byte[] response = null;
        String retString = null;

        if (this.gzipEnabled) {
            final String contenEncoding = httpConn.getContentEncoding();
            CgLogger.logInfo(logTag, "==============responseContentEncoding:" + contenEncoding);

            if ("gzip".equals(contenEncoding)) {
                response = readGzipBytes(responseInputStream);
            } else {
                response = readPlainBytes(responseInputStream);
            }
        } else {
            response = readPlainBytes(responseInputStream);
        }

        // The result is null only when readGzipBytes got a null stream, because readPlainBytes
        // never returns null.
        if (response == null) {
            retString = null;
        } else {
            retString = new String(response, this.charset);
            CgLogger.logInfo(logTag, "==============responseContentString:" + retString);
        }

        return retString;
    }

    private void applyRequestHeaders(final HttpsURLConnection inputConn, final byte[] contentByte) {
        int contentLength = 0;
        if (contentByte != null) {
            contentLength = contentByte.length;
        }

        // Set to the body's byte length, or 0 when there is no body.
        inputConn.setRequestProperty("Content-Length", String.valueOf(contentLength));

        // gzip and deflate are advertised only when a body is sent.
        if ((this.gzipEnabled) && (contentByte != null)) {
            inputConn.setRequestProperty("Accept-Encoding", "gzip, deflate");
        }

        if (this.headers != null) {
            // Custom headers are applied after Content-Length, so a same-named entry in headers
            // replaces it.
            for (final Map.Entry<String, String> mapEntry : this.headers.entrySet()) {
                final String name = mapEntry.getKey();
                final String value = mapEntry.getValue();
                inputConn.setRequestProperty(name, value);
            }
        }

        // User-Agent is applied last and is only set when a subclass provides one.
        if (this.userAgent != null)
            inputConn.setRequestProperty("User-Agent", this.userAgent);
    }

    protected final void setRequestUrl(final String inputUrl) {
        try {
            // The setting cloudphoto.server.url (scheme, host and port) stands for the album servers' hosts.
            String server = System.getProperty("cloudphoto.server.url");
            if (server != null) {
                this.requestUrl = new URL(server + inputUrl.substring(inputUrl.indexOf('/', inputUrl.indexOf("//") + 2)));
                return;
            }
            this.requestUrl = new URL(inputUrl);
            return;
        } catch (final MalformedURLException e) {
            CgLogger.logError(logTag, "[HttpClientTransportAgent.setRequestURL] , error message: " + e.getMessage());

            // A malformed URL reaches the caller as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public final void disconnect() {
        CgLogger.logInfo(logTag, "==============[sendMessage] request response finally! close httpUrlConn!");
        // When no connection was ever opened, this only logs.
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    protected final void closeStream(final InputStream responseInputStream) {
        CgLogger.logInfo(logTag, "==============[sendMessage] close inputStream!");
        if (responseInputStream != null) {
            try {
                // A failed close is logged and swallowed.
                responseInputStream.close();
            } catch (final IOException e) {
                CgLogger.logError(logTag, "httprequest inputStream close error!message:" + e.getMessage());
            }
        }
    }

    private void closeOutputStream(final OutputStream outputStream) {
        if (outputStream != null) {
            // Flush and close are tried separately, so close still runs when flush fails.
            try {
                outputStream.flush();
            } catch (final IOException flushException) {
                CgLogger.logError(logTag, "httprequest outputStream flush error!message:" + flushException.getMessage());
            }

            try {
                outputStream.close();
            } catch (final IOException closeException) {
                CgLogger.logError(logTag, "httprequest outputStream close error!message:" + closeException.getMessage());
            }
        }
    }

    private byte[] readPlainBytes(final InputStream inputStream) throws IOException {
        ByteArrayOutputStream responseOutputStream = null;
        try {
            // Reads the whole body into memory in 1 KB chunks.
            responseOutputStream = new ByteArrayOutputStream();
            final byte[] buffer = new byte[1024];

            while (true) {
                final int readByte = inputStream.read(buffer);
                if (readByte == -1) {
                    break;
                }
                responseOutputStream.write(buffer, 0, readByte);
            }

            // An empty body counts as an error. Its IOException is caught just below and rethrown
            // as "Error uncompressed response", so callers see the same message for empty and
            // failed reads.
            if (responseOutputStream.size() == 0) {
                CgLogger.logError(logTag, "[sendMessage] readResponse response is null");

                throw new IOException("response is null");
            }

            final byte[] byteStr = responseOutputStream.toByteArray();

            return byteStr;
        } catch (final IOException e) {
            CgLogger.logError(logTag, "[sendMessage] read uncompress response error , error message: " + e.getMessage());

            throw new IOException("Error uncompressed response");
        } finally {
            if (responseOutputStream != null) {
                responseOutputStream.close();
            }
        }
    }

    private byte[] readGzipBytes(final InputStream inputStream) throws IOException {
        byte[] bytes = null;
        GZIPInputStream gzipInputStream = null;
        InputStreamReader inputStreamReader = null;

        // A null stream skips reading and returns null.
        if (inputStream != null) {
            try {
                gzipInputStream = new GZIPInputStream(inputStream);
                inputStreamReader = new InputStreamReader(gzipInputStream, Charset.forName("UTF-8"));
                final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                final StringBuffer buffer = new StringBuffer();

                // Each line is followed by "\r\n", so "a\nb" comes back as "a\r\nb\r\n". Text is
                // always decoded as UTF-8 and then re-encoded with charset.
                while (true) {
                    final String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line);
                    buffer.append("\r\n");
                }

                inputStreamReader.close();
                gzipInputStream.close();

                bytes = buffer.toString().getBytes(this.charset);

            } catch (final IOException e) {
                CgLogger.logError(logTag, "[sendMessage] read compress response error , error message: " + e.getMessage());

                throw new IOException("Error compressed response");
            } finally {
                // These closes repeat the ones in the try and ignore any failure.
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (final IOException ignored) {
                    }
                }

                if (gzipInputStream != null) {
                    try {
                        gzipInputStream.close();
                    } catch (final IOException ignored) {
                    }
                }
            }
        }

        return bytes;
    }
}
