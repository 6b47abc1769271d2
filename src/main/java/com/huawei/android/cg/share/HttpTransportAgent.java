/*
 * Sends one HTTP request per execute call for a subclass, which fills the protected URL, method,
 * parameter, header and compression fields and finishes the request in prepareRequest. execute
 * works out the final URL, optionally swapping scheme, host and port for a system property value,
 * and builds a client over a connection manager whose HTTPS scheme uses a certificate read from
 * the app's assets. It then creates a POST or GET and lets the subclass prepare it. The
 * parameters' string form is encoded, optionally gzipped, and sent with account-derived headers in
 * up to three attempts. The client and request stay in instance fields, so shutdownConnection and
 * abort act on whatever the latest execute built.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.codec.Base64Encoder;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.AccountInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpTransportAgent {
    private static final String logTag = (HttpTransportAgent2.class.getSimpleName() + "[v1.3.0]");
    /**
     * Static, and replaced on every execute call, so it is shared by all instances and holds the
     * manager built most recently.
     */
    private static ClientConnectionManager connectionManager = null;
    /**
     * Only replaced when TlsSocketFactory construction succeeds; if a later construction throws,
     * the factory from an earlier call stays here.
     */
    private static TlsSocketFactory sslSocketFactory = null;
    /**
     * Encodes the body in sendMessage; an unsupported name falls back to the platform default
     * charset.
     */
    protected String charset = "UTF-8";
    protected Context context = null;
    /**
     * When true, the body is gzipped and Uncompressed-Content-Length, Accept-Encoding and
     * Content-Encoding headers are added.
     */
    protected boolean compressEnabled = false;
    private DefaultHttpClient httpClient;
    /**
     * Created on first use in sendBytes and reused afterwards, so entries from earlier calls stay
     * and same-named keys are overwritten.
     */
    protected Hashtable<String, String> headers = null;
    /**
     * 1 builds an HttpPost and 2 an HttpGet in execute; only POST requests get the body entity.
     */
    protected int requestMethod = 1;
    /**
     * Must be non-null once prepareRequest returns, because its toString() becomes the request
     * body.
     */
    protected Object requestParams = null;
    private HttpUriRequest request = null;
    private String resolvedUrl = null;
    /**
     * Kept across attempts and calls, so once any response has carried a Date header,
     * processResponse accepts later responses even without one.
     */
    private String responseDate;
    protected String requestUrl = null;
    protected String userAgent = null;
    protected String userData = null;
    protected long timeout = 0;

    /**
     * Called by execute after the request object exists and before the body is built, so
     * subclasses can set headers or requestParams here.
     */
    protected abstract void prepareRequest();

    public final void setTimeout(long millis) {
        this.timeout = millis;
    }

    // Builds a connection manager whose HTTPS scheme trusts only the bundled certificate.
    private static ClientConnectionManager createConnectionManager(Context context) {
        InputStream stream = null;
        try {
            // The asset stream is closed in the finally block whether or not parsing succeeds.
            stream = context.getAssets().open("dbanksslglobal.cer");
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(stream);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before entries can be added; loading with null creates an
            // empty store that holds only the bundled certificate.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
            SchemeRegistry registry = new SchemeRegistry();
            try {
                sslSocketFactory = new TlsSocketFactory(keyStore);
            } catch (Exception e) {
                Logger.logException(logTag, "SecureSSLSocketFactory init exception : ", e);
            }
            // If the factory could not be built, only the plain http scheme is registered.
            if (sslSocketFactory != null) {
                sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
                registry.register(new Scheme("https", sslSocketFactory, 443));
            }
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            HttpParams params = new BasicHttpParams();
            // Connect timeout 30 s, read timeout 120 s, and at most 25 pooled connections in
            // total.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 120000);
            params.setIntParameter("http.conn-manager.max-total", 25);
            return new ThreadSafeClientConnManager(params, registry);
        } catch (Exception e) {
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, "Exception occour" + e.toString());
            }
            // Any failure while reading the certificate or building the registry yields null
            // instead of throwing.
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    if (Logger.isWarnEnabled()) {
                        Logger.warn(logTag, "IOException occour" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Needs requestUrl and context set beforehand; checked exceptions from the send path reach the
     * caller unwrapped through sneakyThrow.
     */
    public final HttpResponse execute() {
        if (this.requestUrl == null) {
            throw new NullPointerException("TransportAgent: request URL parameter is null");
        }
        String url = this.requestUrl;
        // The setting cloudphoto.server.url (scheme, host and port) stands for the album servers' hosts.
        String server = System.getProperty("cloudphoto.server.url");
        if (server != null) {
            url = server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        try {
            // The URL constructor only validates; a MalformedURLException becomes an
            // IllegalArgumentException below.
            this.resolvedUrl = new URL(url).toString();
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "==============requestUrl:" + this.resolvedUrl);
            }
            // A new manager and client are built on every call, so shutdownConnection only reaches
            // the client from the latest call.
            connectionManager = createConnectionManager(this.context);
            this.httpClient = new DefaultHttpClient(connectionManager, null);
            if (this.requestMethod == 1) {
                this.request = new HttpPost(this.resolvedUrl);
            } else if (this.requestMethod == 2) {
                this.request = new HttpGet(this.resolvedUrl);
            }
            prepareRequest();
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "==============requestParmas:" + this.requestParams.toString());
            }
            return sendMessage(this.requestParams.toString(), this.charset);
        } catch (MalformedURLException mue) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(logTag, "[HttpClientTransportAgent.setRequestURL]: ", mue);
            }
            throw new IllegalArgumentException(mue);
        } catch (Exception e) {
            // Passes checked failures on to the caller unchanged.
            throw sneakyThrow(e);
        }
    }

    private HttpResponse sendMessage(String bytesMessage, String charset) throws Exception {
        byte[] data;
        // A null or unsupported charset falls back to the platform default instead of failing.
        if (charset != null) {
            try {
                data = bytesMessage.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                data = bytesMessage.getBytes(Charset.defaultCharset());
            }
        } else {
            data = bytesMessage.getBytes(Charset.defaultCharset());
        }
        HttpResponse response = sendBytes(data);
        // sendBytes returns null only when the third attempt answered 200 or 206 but
        // processResponse rejected its headers.
        if (response != null) {
            return response;
        }
        if (Logger.isErrorEnabled()) {
            Logger.error(logTag, new StringBuilder(String.valueOf("[sendMessage] ")).append("Response data null.").toString());
        }
        throw new Exception("Response data null.");
    }

    private HttpResponse sendBytes(byte[] requestData) throws Exception {
        HttpResponse response = null;
        if (this.headers == null) {
            // Hashtable rejects null keys and values, so a null site or user ID throws
            // NullPointerException here, before any attempt is made.
            this.headers = new Hashtable();
        }
        AccountInfo mAccountInfo = AccountInfoUtil.getAccountInfo(this.context);
        String credentials = "";
        if (mAccountInfo != null) {
            // Credentials take the form deviceType:deviceID:serviceToken:0 before Base64 encoding;
            // without account info they stay empty and SiteId and userId are not added.
            credentials = new StringBuilder(String.valueOf(mAccountInfo.getDeviceType())).append(":").append(mAccountInfo.getDeviceID()).append(":").append(mAccountInfo.getServiceToken()).append(":0").toString();
        }
        this.headers.put("Authorization", Base64Encoder.encode(credentials));
        if (mAccountInfo != null) {
            this.headers.put("SiteId", mAccountInfo.getSiteID());
            this.headers.put("userId", mAccountInfo.getUserID());
        }
        this.headers.put("AuthType", Base64Encoder.encode("com.huawei.android.ds"));
        // compressData also applies the User-Agent, the header table and the timeouts to the
        // request, so the headers are set once and reused by every attempt.
        byte[] data = compressData(requestData);
        int retries = 3;
        int i = 0;
        // Up to three attempts (i = 0, 1, 2). An attempt ends the loop only on status 200 or 206
        // with headers accepted by processResponse and a body not known to be empty. Anything else
        // moves on to the next attempt.
        while (i < retries) {
            try {
                ByteArrayEntity entity = new ByteArrayEntity(data);
                // GET requests carry no entity, so data goes unused for them.
                if (this.requestMethod == 1) {
                    ((HttpPost) this.request).setEntity(entity);
                }
                HttpResponse rsp = this.httpClient.execute(this.request);
                int cod = rsp.getStatusLine().getStatusCode();
                if (Logger.isDebugEnabled()) {
                    Logger.debug(logTag, "==============responseStatusCode:" + cod);
                }
                if (cod == 200 || cod == 206) {
                    response = processResponse(rsp, cod, i);
                    // A declared length of 0 counts as an empty body and triggers a retry; an
                    // unknown length (-1) is accepted.
                    if (response != null && response.getEntity().getContentLength() != 0) {
                        break;
                    }
                    // The connection is released before the next attempt; on the last attempt the
                    // response stays unconsumed, because it may be returned to the caller.
                    if (i < retries - 1) {
                        consumeResponse(rsp);
                    }
                } else {
                    String error = new StringBuilder(64).append(" Http error: code=[").append(cod).append("] msg=[").append(rsp.getStatusLine().getReasonPhrase()).append("]").toString();
                    consumeResponse(rsp);
                    // This throw lands in the catch below, which wraps it once more because i is
                    // still 2.
                    if (i == 2) {
                        throw new Exception(error);
                    }
                }
                i++;
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.logException(logTag, "[sendMessage] Attempt n." + (i + 1) + " failed. Retrying... and error :" + e.toString(), e);
                }
                if (i == 2) {
                    throw new Exception(e);
                }
                i++;
            }
        }
        return response;
    }

    private byte[] compressData(byte[] requestData) {
        byte[] data = null;
        try {
            // finish() writes the gzip trailer, so it must run before the buffer is read.
            if (this.compressEnabled) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                GZIPOutputStream gzipos = null;
                try {
                    try {
                        gzipos = new GZIPOutputStream(buffer);
                        gzipos.write(requestData);
                        gzipos.finish();
                        data = buffer.toByteArray();
                    } catch (IOException ex) {
                        if (Logger.isErrorEnabled()) {
                            Logger.logException(logTag, "[sendMessage] IOException: ", ex);
                        }
                        throw ex;
                    }
                } catch (Throwable th) {
                    if (gzipos != null) {
                        gzipos.close();
                    }
                    buffer.close();
                    throw th;
                }
                gzipos.close();
                buffer.close();
            } else {
                data = requestData;
                if (Logger.isInfoEnabled()) {
                    Logger.info(logTag, "[sendMessage] Default length to server: " + requestData.length);
                }
            }
            // The uncompressed length, later sent as Uncompressed-Content-Length.
            int dataLength = requestData.length;
            if (this.userAgent != null) {
                this.request.setHeader("User-Agent", this.userAgent);
            }
            // Applied after User-Agent, so a "User-Agent" entry in the table replaces the
            // userAgent field, because setHeader overwrites same-named headers.
            applyHeaders(this.request, this.headers);
            if (this.compressEnabled) {
                this.request.setHeader("Uncompressed-Content-Length", String.valueOf(dataLength));
                this.request.setHeader("Accept-Encoding", "gzip");
                this.request.setHeader("Content-Encoding", "gzip");
            }
            // Fixed at 30 s connect and 120 s read, the same values as the connection manager's
            // parameters.
            this.httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
            this.httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(120000));
            return data;
        } catch (IOException e) {
            String exString = "[sendMessage] Data compress failed." + e.toString();
            if (Logger.isErrorEnabled()) {
                Logger.error(logTag, exString);
            }
            try {
                throw new Exception(e);
            } catch (Exception ignored) {
                return data;
            }
        }
    }

    // A response without any of the expected headers is treated as invalid.
    private HttpResponse processResponse(HttpResponse rsp, int cod, int count) {
        // Stays -1 when the Uncompressed-Content-Length header is absent.
        int contentLength = -1;
        Header headerLen = rsp.getLastHeader("Uncompressed-Content-Length");
        if (headerLen != null) {
            // A non-numeric value throws NumberFormatException, which sendBytes handles as a
            // failed attempt.
            contentLength = Integer.parseInt(headerLen.getValue());
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "==============Uncompressed-Content-Length:" + contentLength);
            }
        }
        Header headerDate = rsp.getLastHeader("Date");
        if (headerDate != null) {
            this.responseDate = headerDate.getValue();
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "==============responseDate:" + this.responseDate);
            }
        }
        String contentEnc = null;
        Header headerEnc = rsp.getLastHeader("Content-Encoding");
        if (headerEnc != null) {
            contentEnc = headerEnc.getValue();
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "==============Content-Encoding:" + contentEnc);
            }
        }
        // Any one of the three signals is enough: a length header, a Date seen now or earlier, or
        // a Content-Encoding header.
        if (contentLength != -1 || this.responseDate != null || contentEnc != null) {
            return rsp;
        }
        String errorStr = new StringBuilder(128).append(" Http error: httpCode=[").append(cod).append("] msg=[").append(rsp.getStatusLine().getReasonPhrase()).append("] len=[").append(contentLength).append("] date=[").append(this.responseDate).append("] contentEnc=[").append(contentEnc).append("]").toString();
        if (count == 2) {
            try {
                throw new Exception(errorStr);
            } catch (Exception e) {
            }
        }
        // A null result makes sendBytes retry, or, after the third attempt, makes sendMessage
        // throw "Response data null.".
        return null;
    }

    public static void consumeResponse(HttpResponse rsp) {
        if (rsp != null && rsp.getEntity() != null) {
            try {
                // Reading the entity to its end lets the manager reuse the connection; failures
                // are only logged.
                rsp.getEntity().consumeContent();
            } catch (Exception e) {
                if (Logger.isErrorEnabled()) {
                    Logger.logException(logTag, "[sendMessage], e1: " + e.toString(), e);
                }
            }
        }
    }

    /**
     * Has no effect before the first execute; afterwards it closes the connections of the manager
     * that the latest execute created.
     */
    public final void shutdownConnection() {
        if (this.httpClient != null) {
            this.httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Hashtable iteration order is unspecified, which does not matter here because each key is a
     * distinct header name.
     */
    private static void applyHeaders(HttpUriRequest request, Hashtable<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.setHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Aborting while sendBytes is blocked in httpClient.execute makes that call throw, and the
     * loop handles it like any other failed attempt.
     */
    public final void abort() {
        if (this.request != null) {
            if (Logger.isWarnEnabled()) {
                Logger.warn(logTag, "sync http request is abort");
            }
            try {
                this.request.abort();
            } catch (Exception e) {
                if (Logger.isWarnEnabled()) {
                    Logger.warn(logTag, "sync http request is abort" + e.toString());
                }
            }
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so any Throwable,
     * checked ones included, is rethrown unchanged without being declared; the return type lets
     * callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
