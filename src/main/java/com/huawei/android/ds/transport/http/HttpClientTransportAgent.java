/*
 * Sends a message string as an HTTP POST over a pooled Apache HttpClient and hands back the
 * server's reply as a stream. A call to send encodes the text, then executeRequest applies the
 * proxy and compressBody gzips the body and sets headers on one HttpPost reused for every call;
 * the response is then checked, optionally gunzipped and length-checked. The connection manager,
 * whose SSL factory trusts a certificate bundled in the app's assets, is built in the constructor
 * and kept in static fields that each new instance overwrites. Failures surface as SyncException
 * with codes 400, 404, 406 or 407.
 */
package com.huawei.android.ds.transport.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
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
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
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

import com.huawei.android.ds.sync.transport.error.ResponseFormatException;
import com.huawei.android.ds.sync.transport.error.SyncException;
import com.huawei.android.ds.contact.util.HiSyncLog;
import com.huawei.android.ds.contact.util.ProxyHelper;

public final class HttpClientTransportAgent
  implements TransportAgent
{
  /**
   * Static, so it is shared by all instances; each constructor call replaces it with a freshly
   * built manager, which is null when building fails.
   */
  private static ClientConnectionManager connectionManager = null;
  private static Context context;
  /**
   * Keeps its previous value when a later SecureSSLSocketFactory construction throws, because
   * createConnectionManager does not clear it first.
   */
  private static SecureSSLSocketFactory sslSocketFactory = null;
  private boolean compressEnabled;
  private String contentType = null;
  private String charset = null;
  private boolean forceCookies;
  private DefaultHttpClient httpClient;
  private HttpPost httpPost;
  private String requestUrl = null;
  /**
   * Value of the last Date header seen; it is kept across calls, so a Date from an earlier
   * response still satisfies the header check in executeRequest.
   */
  private String serverDate;
  private String userAgent = null;
  private String userId;

  /**
   * Throws NullPointerException for a null url and IllegalArgumentException for a malformed one.
   * setRequestUrl must run before the HttpPost is built, because the post is created from
   * requestUrl.
   */
  public HttpClientTransportAgent(String url, String userAgent, String charset, boolean compressEnabled, boolean forceCookies, Context appContext, String userId)
  {
    if (url == null)
      throw new NullPointerException("TransportAgent: request URL parameter is null");
    context = appContext;
    setRequestUrl(url);
    this.userAgent = userAgent;
    this.charset = charset;
    this.compressEnabled = compressEnabled;
    this.forceCookies = forceCookies;
    this.contentType = "application/vnd.syncml+xml";
    connectionManager = createConnectionManager(context);
    this.httpClient = new DefaultHttpClient(connectionManager, null);
    this.httpPost = new HttpPost(this.requestUrl);
    this.userId = userId;
  }

  /**
   * Builds a pooled manager whose https scheme checks server chains against the one certificate
   * read from the asset. Any failure in reading that certificate or building the manager is logged
   * and returns null.
   */
  public static ClientConnectionManager createConnectionManager(Context context)
  {
    InputStream certStream = null;
    try
    {
      certStream = context.getAssets().open("hicloudHttps.cer");
      Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certStream);
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // load(null, null) creates an empty in-memory keystore, which must exist before an entry can
      // be set.
      keyStore.load(null, null);
      keyStore.setCertificateEntry("trust", certificate);
      SchemeRegistry schemeRegistry = new SchemeRegistry();
      try
      {
        // The one-argument constructor makes the factory validate chains against this keystore's
        // certificate rather than the platform's.
        sslSocketFactory = new SecureSSLSocketFactory(keyStore);
      }
      catch (Exception e)
      {
        HiSyncLog.debug("HttpClientTransportAge", "SecureSSLSocketFactory init exception : ", e);
      }
      // When no factory exists, https is left unregistered and only plain http is available.
      if (sslSocketFactory != null)
      {
        sslSocketFactory.setHostnameVerifier(new BrowserCompatHostnameVerifier());
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
      }
      schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      HttpParams params = new BasicHttpParams();
      // Connect timeout is 30 s and read timeout 120 s; compressBody sets the same two values on
      // the client before each request.
      HttpConnectionParams.setConnectionTimeout(params, 30000);
      HttpConnectionParams.setSoTimeout(params, 120000);
      // At most 25 pooled connections in total, and eight per route as MaxConnPerRoute returns.
      params.setIntParameter("http.conn-manager.max-total", 25);
      params.setParameter("http.conn-manager.max-per-route", new MaxConnPerRoute());
      return new ThreadSafeClientConnManager(params, schemeRegistry);
    }
    catch (Exception e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("HttpClientTransportAge", "Exception occour" + e.toString());
      return null;
    }
    finally
    {
      // The asset stream is closed on every path; a failure to close is only logged and does not
      // change the returned manager.
      if (certStream != null)
      {
        try
        {
          certStream.close();
        }
        catch (IOException e)
        {
          if (HiSyncLog.isLoggable(Log.WARN))
            HiSyncLog.warn("HttpClientTransportAge", "IOException occour" + e.toString());
        }
      }
    }
  }

  /**
   * Besides returning the bytes to post, sets every request header on the shared HttpPost and the
   * two timeouts on the client, so it must run before execute. An IOException while gzipping
   * becomes SyncException 400.
   */
  private byte[] compressBody(byte[] body)
  {
    try
    {
      byte[] payload;
      if (this.compressEnabled)
      {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipStream = null;
        try
        {
          gzipStream = new GZIPOutputStream(byteStream);
          gzipStream.write(body);
          // finish writes the gzip trailer, so toByteArray below holds a complete stream; without
          // it the server would get truncated data.
          gzipStream.finish();
          payload = byteStream.toByteArray();
        }
        catch (IOException e)
        {
          if (HiSyncLog.isLoggable(Log.ERROR))
            HiSyncLog.debug("HttpClientTransportAge", "[sendMessage] IOException: ", e);
          throw e;
        }
        finally
        {
          if (gzipStream != null)
            gzipStream.close();
          byteStream.close();
        }
      }
      else
      {
        if (HiSyncLog.isLoggable(Log.DEBUG))
          HiSyncLog.debug("HttpClientTransportAge", "[sendMessage] Default length to server: " + body.length);
        payload = body;
      }
      // Length of the uncompressed body: for a 1000-byte body gzipped to 300 bytes,
      // Uncompressed-Content-Length is sent as 1000.
      int length = body.length;
      // setHeader replaces any value left from an earlier call, since the same HttpPost carries
      // every request.
      this.httpPost.setHeader("userId", this.userId);
      if (this.userAgent != null)
        this.httpPost.setHeader("User-Agent", this.userAgent);
      else
        this.httpPost.setHeader("User-Agent", "HiSync Client API");
      this.httpPost.setHeader("Content-Type", this.contentType);
      if (this.forceCookies)
        this.httpPost.setHeader("x-hisync-force-cookies", "true");
      if (this.compressEnabled)
      {
        this.httpPost.setHeader("Uncompressed-Content-Length", String.valueOf(length));
        this.httpPost.setHeader("Accept-Encoding", "gzip");
        this.httpPost.setHeader("Content-Encoding", "gzip");
        this.httpPost.setHeader("Hisync-Accept-Encoding", "gzip");
        this.httpPost.setHeader("Hisync-Content-Encoding", "gzip");
      }
      this.httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(30000));
      this.httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(120000));
      return payload;
    }
    catch (IOException e)
    {
      String message = "[sendMessage] Data compress failed." + e.toString();
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("HttpClientTransportAge", message);
      throw new SyncException(400, message);
    }
  }

  /**
   * Encodes the message with the named charset, falling back to the platform default when the name
   * is null or unsupported, then posts it. A null reply becomes SyncException 407, so callers
   * never get a stream over null.
   */
  private InputStream encodeToStream(String message, String charsetName)
  {
    byte[] body = null;
    if (charsetName != null)
    {
      try
      {
        body = message.getBytes(charsetName);
      }
      catch (UnsupportedEncodingException e)
      {
        // falls back to the default charset below
      }
    }
    if (body == null)
      body = message.getBytes(Charset.defaultCharset());
    byte[] response = executeRequest(body);
    if (response == null)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.error("HttpClientTransportAge", "[sendMessage] " + "Response data null.");
      throw new SyncException(407, "Response data null.");
    }
    return new ByteArrayInputStream(response);
  }

  /**
   * Consumes the rest of the response body so its pooled connection can be released. Any error
   * here is logged only, so it cannot replace the request's own outcome when this runs in a
   * finally block.
   */
  private static void releaseEntity(HttpResponse response)
  {
    if ((response != null) && (response.getEntity() != null))
    {
      try
      {
        response.getEntity().consumeContent();
      }
      catch (Exception e)
      {
        if (HiSyncLog.isLoggable(Log.ERROR))
          HiSyncLog.debug("HttpClientTransportAge", "[sendMessage], e1: " + e.toString(), e);
      }
    }
  }

  /**
   * Posts the body and returns the reply bytes. The loop body runs only for attempt 0, so there is
   * no second try. A 200 reply must carry at least one of Uncompressed-Content-Length, Date or
   * Content-Encoding, else SyncException 404 is thrown.
   */
  private byte[] executeRequest(byte[] body)
  {
    new ProxyHelper(context).applyProxy(this.httpPost, this.httpClient);
    byte[] payload = compressBody(body);
    HttpResponse response = null;
    byte[] result = null;
    for (int attempt = 0; attempt <= 0; attempt++)
    {
      try
      {
        ByteArrayEntity entity = new ByteArrayEntity(payload);
        this.httpPost.setEntity(entity);
        response = this.httpClient.execute(this.httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        // Non-200 statuses throw SyncException 406, which the catch below rethrows unchanged.
        if (statusCode != HttpStatus.SC_OK)
          throw new SyncException(406, new StringBuilder(64).append(" Http error: code=[").append(statusCode).append("] msg=[").append(response.getStatusLine().getReasonPhrase()).append("]").toString());
        Header lengthHeader = response.getLastHeader("Uncompressed-Content-Length");
        int expectedLength;
        // A non-numeric header value throws NumberFormatException, which the catch turns into
        // SyncException 404.
        if (lengthHeader != null)
          expectedLength = Integer.parseInt(lengthHeader.getValue());
        else
          expectedLength = -1;
        Header dateHeader = response.getLastHeader("Date");
        if (dateHeader != null)
          this.serverDate = dateHeader.getValue();
        Header encodingHeader = response.getLastHeader("Content-Encoding");
        String contentEncoding;
        if (encodingHeader != null)
          contentEncoding = encodingHeader.getValue();
        else
          contentEncoding = null;
        // Checked after serverDate has been updated, so a Date header alone is enough to pass.
        if ((expectedLength == -1) && (this.serverDate == null) && (contentEncoding == null))
          throw new SyncException(404, new StringBuilder(128).append(" Http error: httpCode=[").append(statusCode).append("] msg=[").append(response.getStatusLine().getReasonPhrase()).append("] len=[").append(expectedLength).append("] date=[").append(this.serverDate).append("] contentEnc=[").append(contentEncoding).append("]").toString());
        // Whether to gunzip depends only on this agent's setting, not on the response's
        // Content-Encoding header.
        if (this.compressEnabled)
        {
          result = decompress(response.getEntity().getContent(), expectedLength);
          if (HiSyncLog.isLoggable(Log.DEBUG))
            HiSyncLog.debug("HttpClientTransportAge", "[sendMessage] compress length from server: " + result.length);
        }
        else
        {
          result = EntityUtils.toByteArray(response.getEntity());
          if (HiSyncLog.isLoggable(Log.DEBUG))
            HiSyncLog.debug("HttpClientTransportAge", "[sendMessage] Default length from server: " + result.length);
        }
        // Example: a header of 5000 with 4990 decoded bytes throws ResponseFormatException, which
        // the catch wraps as SyncException 404. Without the header (-1), no length check runs.
        if ((expectedLength != -1) && (result.length != expectedLength))
        {
          if (HiSyncLog.isLoggable(Log.ERROR))
            HiSyncLog.error("HttpClientTransportAge", "[sendMessage] Error reading compressed response");
          throw new ResponseFormatException("Error reading compressed response");
        }
        // An empty reply skips the return below; the loop then ends and the empty array is
        // returned after the finally block.
        if ((result == null) || (result.length <= 0))
          continue;
      }
      catch (Exception e)
      {
        // A SyncException raised here passes through with its code; ResponseFormatException and
        // every other exception become SyncException 404.
        if ((e instanceof SyncException) && !(e instanceof ResponseFormatException))
          throw (SyncException) e;
        if (HiSyncLog.isLoggable(Log.ERROR))
          HiSyncLog.debug("HttpClientTransportAge", "[sendMessage] Attempt n.1 failed. Retrying... and error :" + e.toString(), e);
        throw new SyncException(404, e.toString(), e);
      }
      finally
      {
        // Runs on success and failure alike, after the body has been read into result.
        releaseEntity(response);
      }
      return result;
    }
    return result;
  }

  /**
   * Aborts the shared HttpPost, which makes an execute running on another thread fail. That
   * failure reaches the caller as SyncException 404 through executeRequest's catch.
   */
  @Override
  public final void abort()
  {
    if (this.httpPost != null)
    {
      if (HiSyncLog.isLoggable(Log.WARN))
        HiSyncLog.warn("HttpClientTransportAge", "sync http request is abort");
      try
      {
        this.httpPost.abort();
      }
      catch (Exception e)
      {
        if (HiSyncLog.isLoggable(Log.WARN))
          HiSyncLog.warn("HttpClientTransportAge", "sync http request is abort" + e.toString());
      }
    }
  }

  @Override
  public final InputStream send(String message)
  {
    return encodeToStream(message, this.charset);
  }

  /**
   * Parses url with java.net.URL to validate it; a malformed value becomes
   * IllegalArgumentException. Only the requestUrl field changes; the HttpPost built in the
   * constructor keeps the address it was given.
   */
  @Override
  public final void setRequestUrl(String url)
  {
    try
    {
      this.requestUrl = new URL(url).toString();
      return;
    }
    catch (MalformedURLException e)
    {
      if (HiSyncLog.isLoggable(Log.ERROR))
        HiSyncLog.debug("HttpClientTransportAge", "[HttpClientTransportAgent.setRequestURL]: ", e);
      throw new IllegalArgumentException(e);
    }
  }

  // Throws SyncException(404) when the gzip stream cannot be read
  private static byte[] decompress(InputStream input, int expectedLength)
  {
    // expectedLength is -1 when the server did not send it
    int bufferSize = (expectedLength > 0) ? Math.min(expectedLength, 8192) : 8192;
    // With expectedLength 3000, the buffer and output start at 3000 bytes; with -1 or 0 they use
    // 8192.
    ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);
    GZIPInputStream gzipStream = null;
    try
    {
      // Throws IOException at once if the content lacks a gzip header, and that becomes
      // SyncException 404.
      gzipStream = new GZIPInputStream(input);
      byte[] buffer = new byte[bufferSize];
      while (true)
      {
        int read = gzipStream.read(buffer);
        // read returns -1 at the end of the gzip stream, which is the normal exit.
        if (read < 0)
          return output.toByteArray();
        // Example: with expectedLength 100, a first read of 150 bytes returns those 150, which the
        // caller's length check then rejects.
        output.write(buffer, 0, read);
        // more data than announced cannot match the expected length
        if ((expectedLength >= 0) && (output.size() > expectedLength))
          return output.toByteArray();
      }
    }
    catch (IOException e)
    {
      throw new SyncException(404, e.toString(), e);
    }
    finally
    {
      // Closing the gzip stream also closes the response content it wraps; a failure to close
      // either one is only logged.
      closeOutputStream(output);
      closeGzipStream(gzipStream);
    }
  }

  /**
   * A null-tolerant close that logs instead of throwing, so it can run inside finally without
   * masking the decoded result or the exception.
   */
  private static void closeOutputStream(ByteArrayOutputStream stream)
  {
    if (stream != null)
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        if (HiSyncLog.isLoggable(Log.WARN))
          HiSyncLog.warn("HttpClientTransportAge", "ByteArrayOutputStream close error:" + e.toString());
      }
    }
  }

  /**
   * Same null check and log-only handling as closeOutputStream, for the gzip reader.
   */
  private static void closeGzipStream(GZIPInputStream stream)
  {
    if (stream != null)
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        if (HiSyncLog.isLoggable(Log.WARN))
          HiSyncLog.warn("HttpClientTransportAge", "GZIPInputStream close error:" + e.toString());
      }
    }
  }
}
