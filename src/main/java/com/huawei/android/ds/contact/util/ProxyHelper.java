/*
 * Points an Apache HttpClient request at the system proxy when the device is on a network other
 * than Wi-Fi.
 */
package com.huawei.android.ds.contact.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpParams;

public final class ProxyHelper {
  private Context context;

  public ProxyHelper(Context context) {
    this.context = context;
  }

  public final void applyProxy(HttpRequest request, HttpClient client) {
    String proxyHost = Proxy.getHost(context);
    int proxyPort = Proxy.getPort(context);
    NetworkInfo networkinfo = ((ConnectivityManager) context
            .getSystemService("connectivity")).getActiveNetworkInfo();
    // The request and client are left untouched when there is no active network, when the proxy
    // host is null or empty, or when the port is -1.
    if (networkinfo != null) {
      // the proxy is only used when the active network is not Wi-Fi
      if (networkinfo.getType() != 1) {
        if ((proxyHost != null) && (proxyHost.length() > 0)
                && (proxyPort != -1)) {
          // The proxy is written into the client's own params object, and that same object is then
          // handed to the request.
          HttpParams params = client.getParams();
          ConnRouteParams.setDefaultProxy(params, new HttpHost(
                  Proxy.getHost(context), Proxy.getPort(context)));
          request.setParams(params);
        }
      }
    }
  }
}
