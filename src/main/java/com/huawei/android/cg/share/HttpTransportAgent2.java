/*
 * Sends one text command per object to a site-specific server and returns the reply as a string.
 * sendRequest resolves the URL, builds a new connection manager and client, has the subclass's
 * buildRequestBody fill requestParams, and hands the text to sendPayload, which encodes it and
 * calls transmit. transmit adds auth headers and tries up to three times; readResponse and
 * readEntity decide whether a 200 reply carries data and unpack it. Fields such as headers,
 * gzipEnabled and responseDate persist across attempts, while the connection manager and TLS
 * socket factory are static. Checked exceptions escape unchecked through sneakyThrow.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.codec.Base64Encoder;
import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.AccountInfo;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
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
import org.apache.http.util.EntityUtils;

public abstract class HttpTransportAgent2
{
  private static final String logTag = HttpTransportAgent2.class.getSimpleName() + "[v1.3.0]";
  /**
   * Static, yet replaced by every sendRequest; the client built right after holds the same
   * manager, and that is what the finally block shuts down.
   */
  private static ClientConnectionManager connectionManager = null;
  private static TlsSocketFactory sslSocketFactory = null;
  /**
   * Set by the subclass's buildRequestBody; sendRequest calls toString on it, so it must be
   * non-null by then.
   */
  protected Object requestParams = null;
  /**
   * Created on demand in transmit, which rewrites the auth entries on every call; every entry is
   * copied onto the request by applyHeaders.
   */
  protected Hashtable<String, String> headers = null;
  /**
   * 1 selects POST with the body as entity, 2 selects GET with no body; other values build no
   * request.
   */
  protected int requestMethod = 1;
  protected String requestUrl = null;
  protected Context context = null;
  protected String userAgent = null;
  /**
   * Charset for the outgoing body and for re-encoding gunzipped text; replies are always decoded
   * as UTF-8.
   */
  protected String encoding = "UTF-8";
  /**
   * Cleared for good by readResponse once a reply lacks gzip in Content-Encoding, so later
   * attempts read bodies as-is.
   */
  protected boolean gzipEnabled = true;
  protected String pendingInfo = null;
  protected long timestamp = 0L;
  private String resolvedUrl = null;
  private DefaultHttpClient httpClient;
  private HttpUriRequest httpRequest = null;
  /**
   * Never reset, so a Date header from one attempt still satisfies readResponse's check on later
   * attempts.
   */
  private String responseDate;

  /**
   * Builds a thread-safe manager whose https scheme trusts only the certificate in the asset file,
   * plus plain http on port 80; any failure is logged and yields null.
   */
  private static ClientConnectionManager createConnectionManager(Context context)
  {
    InputStream certStream = null;
    try
    {
      certStream = context.getAssets().open("hicloudHttps.cer");
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certStream);
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(null, null);
      keyStore.setCertificateEntry("trust", certificate);
      try {
          sslSocketFactory = new TlsSocketFactory(keyStore);
      } catch (Exception e) {
          com.huawei.android.cg.util.Logger.logException(logTag, "SecureSSLSocketFactory init exception : ", e);
      }
      // The field is static and assigned only on success, so after a failed construction a factory
      // from an earlier call is still registered, and with none at all no https scheme exists.
      if (sslSocketFactory != null) {
        sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
      }
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      BasicHttpParams httpParams = new BasicHttpParams();
      // Connect within 30 s, read within 120 s, at most 25 pooled connections; prepareBody repeats
      // both timeouts on the client.
      HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
      HttpConnectionParams.setSoTimeout(httpParams, 120000);
      httpParams.setIntParameter("http.conn-manager.max-total", 25);
      return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
    }
    catch (Exception e)
    {
      if (com.huawei.android.cg.util.Logger.isErrorEnabled())
        com.huawei.android.cg.util.Logger.error(logTag, "Exception occour" + e.toString());
      return null;
    }
    finally
    {
      if (certStream != null) {
        try
        {
          certStream.close();
        }
        catch (IOException e)
        {
          if (com.huawei.android.cg.util.Logger.isWarnEnabled())
            com.huawei.android.cg.util.Logger.warn(logTag, "IOException occour" + e.toString());
        }
      }
    }
  }

  /**
   * Must set requestParams; sendRequest calls it after httpRequest is built and reads
   * requestParams right after.
   */
  protected abstract void buildRequestBody();

  /**
   * Needs requestUrl from the subclass constructor and throws NullPointerException without it;
   * returns the reply text.
   */
  public final String sendRequest()
  {
    if (this.requestUrl == null) {
      throw new NullPointerException("TransportAgent: request URL parameter is null");
    }

    String urlString = this.requestUrl;
    // The setting cloudphoto.server.url (scheme, host and port) stands for the album servers' hosts.
    String server = System.getProperty("cloudphoto.server.url");
    if (server != null) {
      urlString = server + urlString.substring(urlString.indexOf('/', urlString.indexOf("//") + 2));
    }
    try {
      URL url = new URL(urlString);
      this.resolvedUrl = url.toString();
    } catch (MalformedURLException e) {
      if (com.huawei.android.cg.util.Logger.isErrorEnabled())
        com.huawei.android.cg.util.Logger.logException(logTag, "[HttpClientTransportAgent.setRequestURL]: ", e);
      throw new IllegalArgumentException(e);
    }
    if (com.huawei.android.cg.util.Logger.isDebugEnabled()) {
      com.huawei.android.cg.util.Logger.debug(logTag, "==============requestUrl:" + this.resolvedUrl);
    }

    // A new manager per request, shut down in the finally block below, so no connection carries
    // over between calls.
    connectionManager = createConnectionManager(this.context);
    this.httpClient = new DefaultHttpClient(connectionManager, null);
    if(this.requestMethod == 1) {
      this.httpRequest = new HttpPost(this.resolvedUrl);
    } else if(this.requestMethod == 2) {
      this.httpRequest = new HttpGet(this.resolvedUrl);
    }
    buildRequestBody();

    String params = this.requestParams.toString();
    if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
      com.huawei.android.cg.util.Logger.debug(logTag, "==============requestParmas:" + params);
    }
    try {
      return sendPayload(params, this.encoding);
    } catch (Exception e) {
      // sneakyThrow rethrows sendPayload's checked exceptions as-is, though this method declares
      // none.
      throw sneakyThrow(e);
    } finally {
      // Runs on success and failure alike, releasing the request and the manager built above.
      this.httpRequest.abort();
      this.httpClient.getConnectionManager().shutdown();
    }
  }

  /**
   * Returns the decoded reply; throws when transmit ends with null, meaning no attempt got a 200,
   * while a 200 that read as empty gives an empty string.
   */
  private String sendPayload(String payload, String encodingType) throws Exception {
    byte[] payloadBytes = null;
    if (encodingType != null) {
      try {
        payloadBytes = payload.getBytes(encodingType);
      } catch (UnsupportedEncodingException e) {
        payloadBytes = payload.getBytes(Charset.defaultCharset());
      }
    } else {
      payloadBytes = payload.getBytes(Charset.defaultCharset());
    }

    byte[] transmittedData = transmit(payloadBytes);
    com.huawei.android.cg.util.Logger.isDebugEnabled();

    if(transmittedData == null) {
      String exception = "[sendMessage] " + "Response data null.";
      if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
        com.huawei.android.cg.util.Logger.error(logTag, exception);
      }

      throw new Exception("Response data null.");
    } else {
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag, "==============responseString:" + new String(transmittedData, "UTF-8"));
      }
      return new String(transmittedData, "UTF-8");
    }
  }

  /**
   * Adds auth headers, then sends the same body up to three times and returns the first non-empty
   * 200 reply.
   */
  private byte[] transmit(byte[] payload) throws Exception {
    if(this.headers == null) {
      this.headers = new Hashtable<String,String>();
    }

    AccountInfo accountInfo = AccountInfoUtil.getAccountInfo(this.context);
    String accountInfoForAuth = "";
    if(accountInfo != null) {
      // E.g. device type 2, device ID d1 and token t give "2:d1:t:0" before encoding; without
      // account info an empty string is encoded.
      accountInfoForAuth = accountInfo.getDeviceType() + ":" + accountInfo.getDeviceID() + ":" + accountInfo.getServiceToken() + ":" + "0";
    }
    com.huawei.android.cg.util.Logger.isDebugEnabled();
    this.headers.put("Authorization", Base64Encoder.encode(accountInfoForAuth));
    if(accountInfo != null) {
      // Hashtable rejects null values, so a null site ID or user ID throws NullPointerException
      // before any attempt.
      this.headers.put("SiteId", accountInfo.getSiteID());
      this.headers.put("userId", accountInfo.getUserID());
    }
    this.headers.put("AuthType", Base64Encoder.encode("com.huawei.android.ds"));

    // Headers and timeouts are set once on the shared request; only the entity is renewed per
    // attempt.
    byte[] preparedBody = prepareBody(payload);
    int retryTimes = 3;
    HttpResponse response = null;
    byte[] responseData = null;
    int responseStatusCode;
    String exceptionMsg;

    for(int i = 0; i < retryTimes; i++) {
      try {
        ByteArrayEntity httpEntity = new ByteArrayEntity(preparedBody);
        if(this.requestMethod == 1) {
          ((HttpPost)this.httpRequest).setEntity(httpEntity);
        }
        response = this.httpClient.execute(this.httpRequest);
        StatusLine responseStatus = response.getStatusLine();
        responseStatusCode = responseStatus.getStatusCode();
        if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
          com.huawei.android.cg.util.Logger.debug(logTag,"==============responseStatusCode:" + responseStatusCode);
        }
        if(responseStatusCode == 200) {
          responseData = readResponse(response, responseStatusCode, i);
          // An empty 200 reply counts as a failed attempt and the loop tries again.
          if(responseData == null || responseData.length <= 0) {
            continue;
          } else {
            return responseData;
          }
        }

        // A non-200 reply ends up here and the loop moves on whether or not the error is logged.
        exceptionMsg = new StringBuilder(64).append(" Http error: code=[").append(responseStatusCode).append("] msg=[").append(response.getStatusLine().getReasonPhrase()).append("]").toString();
        if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
          com.huawei.android.cg.util.Logger.error(logTag, "[sendMessage] Attempt n." + (i + 1) + " failed. Retrying... and error :" + exceptionMsg);
          continue;
        }
      } catch(Exception e) {
        if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
          com.huawei.android.cg.util.Logger.logException(logTag,"[sendMessage] Attempt n." + (i + 1) + " failed. Retrying... and error :" + e.getMessage(), e);
        }
        // Only an exception on the third attempt escapes, wrapped; a third attempt ending in a
        // non-200 or empty reply just leaves the loop.
        if((i == retryTimes - 1)) {
          throw new Exception(e);
        }
      } finally {
        // Consumes each reply's content after every attempt, including the one that returns.
        releaseConnection(response);
      }
    }
    // Null unless some attempt got a 200, in which case it is that reply's empty array.
    return responseData;
  }

  /**
   * Returns the body unchanged; its work is setting headers on httpRequest and timeouts on the
   * client.
   */
  private byte[] prepareBody(byte[] reqBody) {
    if(com.huawei.android.cg.util.Logger.isInfoEnabled()) {
      com.huawei.android.cg.util.Logger.info(logTag,"[sendMessage] Default length to server: " + reqBody.length);
    }
    byte[] finalBody = reqBody;
    int uncompressedContentLen = finalBody.length;
    if(this.userAgent != null) {
      this.httpRequest.setHeader("User-Agent", this.userAgent);
    }
    applyHeaders(this.httpRequest, this.headers);
    // The length header carries the plain body size, e.g. 42 for a 42-byte body, and gzip or
    // deflate replies are accepted.
    if(this.gzipEnabled) {
      this.httpRequest.setHeader("Uncompressed-Content-Length", String.valueOf(uncompressedContentLen));
      this.httpRequest.addHeader("Accept-Encoding", "gzip, deflate");
    }
    HttpParams params = this.httpClient.getParams();
    params.setParameter("http.connection.timeout", Integer.valueOf(30000));
    params.setParameter("http.socket.timeout", Integer.valueOf(120000));
    return finalBody;
  }

  /**
   * Returns an empty array when the reply had none of Uncompressed-Content-Length, Date or
   * Content-Encoding, otherwise readEntity's result; i is the zero-based attempt number.
   */
  private byte[] readResponse(HttpResponse response, int responseStatusCode, int i) throws Exception {
    int uncompressedContentLen = -1;
    Header responseHeader = response.getLastHeader("Uncompressed-Content-Length");
    Header dateHeader;
    if(responseHeader != null) {
      // A non-numeric value throws NumberFormatException, which transmit treats as a failed
      // attempt.
      uncompressedContentLen = Integer.parseInt(responseHeader.getValue());
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag,"==============Uncompressed-Content-Length:" + uncompressedContentLen);
      }
    }

    dateHeader = response.getLastHeader("Date");
    if(dateHeader != null) {
      this.responseDate = dateHeader.getValue();
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag, "==============responseDate:" + this.responseDate);
      }
    }

    Header headerEncoding = null;
    String contentEncoding = null;
    headerEncoding = response.getLastHeader("Content-Encoding");
    if(headerEncoding != null) {
      contentEncoding = headerEncoding.getValue();
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag, "==============Content-Encoding:" + contentEncoding);
      }
    }

    // Matching is by case-insensitive substring: "x-gzip" keeps decompression on, while "identity"
    // or a missing header turns it off for this and later attempts.
    if(this.gzipEnabled && (contentEncoding == null || contentEncoding.toLowerCase().indexOf("gzip") < 0)) {
      this.gzipEnabled = false;
    }

    byte[] respData = new byte[0];
    // responseDate may be left from an earlier attempt, so one earlier Date header is enough to
    // skip this branch.
    if(uncompressedContentLen == -1 && this.responseDate == null && contentEncoding == null) {
      String exceptionMsg = new StringBuilder(128).append(" Http error: httpCode=[").append(responseStatusCode).append("] msg=[").append(response.getStatusLine().getReasonPhrase()).append("]").append(" len=[").append(uncompressedContentLen).append("]").append(" date=[").append(this.responseDate).append("]").append(" contentEnc=[").append(contentEncoding).append("]").toString();
      if(i == 2) {
        // The error is raised and swallowed; an empty result is returned.
        try {
          throw new Exception(exceptionMsg);
        } catch(Exception e) {
        }
      }
      return respData;
    } else {
      return readEntity(response, uncompressedContentLen);
    }
  }

  /**
   * Unpacks the body and, when Uncompressed-Content-Length was given (not -1), compares its size
   * with that value.
   */
  private byte[] readEntity(HttpResponse response, int uncompressedContentLen) throws Exception {
    byte[] finalBody;
    if(this.gzipEnabled) {
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag,"uncompress response,response length:" + response.getEntity().getContentLength());
      }
      // gunzip rebuilds text line by line with \r\n after each line, so sizes can shift: "a\nb"
      // becomes "a\r\nb\r\n", 6 bytes instead of 3.
      finalBody = gunzip(response.getEntity().getContent());
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag,"[sendMessage] compress length from server: " + finalBody.length);
      }
    } else {
      finalBody = EntityUtils.toByteArray(response.getEntity());
      if(com.huawei.android.cg.util.Logger.isDebugEnabled()) {
        com.huawei.android.cg.util.Logger.debug(logTag, "[sendMessage] Default length from server: " + finalBody.length);
      }
    }

    if(uncompressedContentLen == -1 || finalBody.length == uncompressedContentLen) {
      return finalBody;
    } else {
      String exceptionMsg = "[sendMessage] Error reading compressed response";
      if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
        com.huawei.android.cg.util.Logger.error(logTag, exceptionMsg);
      }
      // The length mismatch is raised and swallowed; the data read is still returned.
      try {
        throw new Exception("Error reading compressed response");
      } catch(Exception e) {
      }
      return finalBody;
    }
  }

  /**
   * Acts only when the reply has an entity: consumes the content so the connection is released.
   */
  private void releaseConnection(HttpResponse httpResponse) {
    if((httpResponse != null) && (httpResponse.getEntity() != null)) {
      try {
        httpResponse.getEntity().consumeContent();
      } catch(Exception e1) {
        if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
          com.huawei.android.cg.util.Logger.logException(logTag, "[sendMessage], e1: " + e1.toString(), e1);
        }
      }
    }
  }

  /**
   * setHeader replaces a same-named header, so a User-Agent entry in headers overrides the
   * userAgent field set just before; Hashtable order is unspecified.
   */
  private static void applyHeaders(HttpUriRequest httpRequest, Hashtable<String, String> headers) {
    if(headers != null) {
      Set<Map.Entry<String,String>> headerSet = headers.entrySet();
      Iterator<Map.Entry<String,String>> it = headerSet.iterator();
      while(it.hasNext()) {
        Map.Entry<String,String> en = it.next();
        String headKey = en.getKey();
        String headValue = en.getValue();
        httpRequest.setHeader(headKey, headValue);
      }
    }
  }

  /**
   * Decodes the stream with the platform default charset, re-encodes it with encoding, and returns
   * null if reading fails.
   */
  private byte[] gunzip(InputStream is) {
    GZIPInputStream gis = null;
    InputStreamReader isr = null;
    BufferedReader br = null;
    byte[] response = null;
    try {
      gis = new GZIPInputStream(is);
      isr = new InputStreamReader(gis);

      br = new BufferedReader(isr);
      String temp = null;
      StringBuffer lines = new StringBuffer();
      while((temp = br.readLine()) != null) {
        lines.append(temp);
        lines.append("\r\n");
      }
      isr.close();
      gis.close();
      response = lines.toString().getBytes(this.encoding);
    } catch(IOException error) {
      if(com.huawei.android.cg.util.Logger.isErrorEnabled()) {
        com.huawei.android.cg.util.Logger.logException(logTag,"uncompress response error", error);
      }
    } finally {
      try {
        if(isr != null) {
          isr.close();
        }
      } catch(IOException e) {
      }
      try {
        if(gis != null) {
          gis.close();
        }
      } catch(IOException e) {
      }
    }
    return response;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so the cast never fails and the original exception object is thrown; the return
    // type only lets callers write throw.
    throw (T) thrown;
  }

}
