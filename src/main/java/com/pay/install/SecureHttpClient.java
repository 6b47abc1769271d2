/*
 * Sends one HTTP POST through Apache HttpClient and returns the body as a string, with HTTPS
 * sockets made by TlsSocketFactory. The constructor also installs a TLS context backed by
 * TrustStoreManager and the browser-compatible host name verifier as the process-wide
 * HttpsURLConnection defaults, which reach FileDownloader's downloads too and supply the verifier
 * TlsSocketFactory consults.
 */
package com.pay.install;

import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class SecureHttpClient
{
  X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
  /**
   * The scheme ports are only defaults for URLs without a port; a URL naming one, such as 443,
   * uses that instead.
   */
  private final int httpPort = 58080;
  private final int httpsPort = 38080;
  SSLContext sslContext = null;

  public SecureHttpClient()
  {
    try
    {
      TrustManager[] trustManagers = new TrustManager[1];
      trustManagers[0] = new TrustStoreManager();
      this.sslContext = SSLContext.getInstance("TLS");
      this.sslContext.init(null, trustManagers, new SecureRandom());
    }
    catch (Exception e)
    {
      // If TLS setup fails, sslContext stays null and the default socket factory is left as it
      // was.
      e.printStackTrace();
    }
    if (this.sslContext != null)
      HttpsURLConnection.setDefaultSSLSocketFactory(this.sslContext.getSocketFactory());
    HttpsURLConnection.setDefaultHostnameVerifier(this.hostnameVerifier);
  }

  final String executeRequest(HttpPost post) throws IOException
  {
    SchemeRegistry registry = new SchemeRegistry();
    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), this.httpPort));
    registry.register(new Scheme("https", new TlsSocketFactory(this, (byte)0), this.httpsPort));
    BasicHttpParams params = new BasicHttpParams();
    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
    // Timeouts in milliseconds: 10 s to connect and 5 s of silence on the socket.
    HttpConnectionParams.setConnectionTimeout(params, 10000);
    HttpConnectionParams.setSoTimeout(params, 5000);
    HttpProtocolParams.setContentCharset(params, "UTF-8");
    // With expect-continue off the body goes out at once instead of waiting for a 100 Continue
    // reply.
    params.setBooleanParameter("http.protocol.expect-continue", false);
    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
    DefaultHttpClient client = new DefaultHttpClient(manager, params);
    String result;
    try
    {
      HttpResponse response = client.execute(post);
      int statusCode = response.getStatusLine().getStatusCode();
      // A non-200 status returns a JSON object holding only returnCode, e.g. 404 gives
      // {"returnCode":"404"}, so callers reading other fields fail to parse them.
      if (response.getStatusLine().getStatusCode() != 200)
      {
        JSONObject error = new JSONObject();
        try
        {
          error.put("returnCode", String.valueOf(statusCode));
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        return error.toString();
      }
      result = EntityUtils.toString(response.getEntity());
      response.getEntity().consumeContent();
    }
    finally
    {
      // Runs on every exit, including the early error return and a thrown IOException; each call
      // builds and shuts down its own connection manager.
      post.abort();
      client.getConnectionManager().shutdown();
    }
    return result;
  }
}
