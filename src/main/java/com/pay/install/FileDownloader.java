/*
 * Streams a URL into a local file over HttpURLConnection, going through the system HTTP proxy when
 * the active network is mobile. The constructor replaces the process-wide HTTPS host name
 * verifier, so it affects every later HttpsURLConnection in the app; downloadToFile returns true
 * once the whole body is written and false on any I/O error.
 */
package com.pay.install;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class FileDownloader
{
  /**
   * Both timeouts are in milliseconds (30 s each) and bound the connect and each individual read.
   */
  private int connectTimeout = 30000;
  Context context;
  private int readTimeout = 30000;
  /**
   * Once a proxy is found it stays on this instance for later calls; PayInstaller.downloadApk
   * makes a fresh instance for every download.
   */
  Proxy proxy = null;

  public FileDownloader(Context context)
  {
    this.context = context;
    HttpsURLConnection.setDefaultHostnameVerifier(new DownloadHostnameVerifier(this));
  }

  public final boolean downloadToFile(String url, String path)
  {
    NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // on mobile networks the system proxy is used when one is set
    if ((activeNetworkInfo != null) && (activeNetworkInfo.isAvailable()) && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
    {
      String defaultHost = android.net.Proxy.getDefaultHost();
      if (defaultHost != null)
      {
        int defaultPort = android.net.Proxy.getDefaultPort();
        InetSocketAddress address = new InetSocketAddress(defaultHost, defaultPort);
        this.proxy = new Proxy(Proxy.Type.HTTP, address);
      }
    }
    boolean downloaded;
    try
    {
      // A malformed or empty URL throws MalformedURLException, which is an IOException, so the
      // method returns false.
      URL address = new URL(url);
      HttpURLConnection connection;
      if (this.proxy != null)
        connection = (HttpURLConnection)address.openConnection(this.proxy);
      else
        connection = (HttpURLConnection)address.openConnection();
      connection.setConnectTimeout(this.connectTimeout);
      connection.setReadTimeout(this.readTimeout);
      connection.setDoInput(true);
      connection.connect();
      InputStream input = connection.getInputStream();
      File file = new File(path);
      // createNewFile leaves an existing file in place; FileOutputStream then truncates it, so a
      // retry overwrites a partial archive.
      file.createNewFile();
      FileOutputStream output = new FileOutputStream(file);
      byte[] buffer = new byte[1024];
      while (true)
      {
        int read = input.read(buffer);
        // read returns -1 at end of stream; only then are both streams closed and true returned.
        if (read <= 0)
        {
          output.close();
          input.close();
          return true;
        }
        output.write(buffer, 0, read);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      downloaded = false;
    }
    return downloaded;
  }
}
