/*
 * Host name check that FileDownloader installs as the process-wide HttpsURLConnection default; it
 * never uses the downloader it holds and defers entirely to the browser-compatible rule, which
 * accepts wildcard certificate names.
 */
package com.pay.install;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class DownloadHostnameVerifier
  implements HostnameVerifier
{
  final FileDownloader downloader;

  DownloadHostnameVerifier(FileDownloader downloader)
  {
    this.downloader = downloader;
  }

  @Override
  public final boolean verify(String host, SSLSession session)
  {
    return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, session);
  }
}
