/*
 * Builds Apache HTTP clients and routes traffic through the system proxy on non-Wi-Fi networks.
 * createHttpClient sets 30-second timeouts, follows redirects and disables Expect: 100-continue,
 * then adds the proxy only on mobile networks. applyProxy can be called afterwards for each
 * request to attach the client's proxied parameters to that request. Both methods read the proxy
 * host and port from android.net.Proxy through the stored context.
 */
package com.huawei.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class ProxyHttpClient {
    private Context context;

    public ProxyHttpClient(Context context) {
        this.context = context;
    }

    public final void applyProxy(HttpRequest request, HttpClient httpClient) {
        String proxyHost = Proxy.getHost(this.context);
        int proxyPort = Proxy.getPort(this.context);
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // On a non-Wi-Fi network with a non-empty host and a port other than -1, the proxy is set.
        // With no active network, on Wi-Fi, with an empty host, or with port -1, nothing changes.
        if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI && proxyHost != null && proxyHost.length() > 0
                && proxyPort != -1) {
            HttpParams params = httpClient.getParams();
            ConnRouteParams.setDefaultProxy(params,
                    new HttpHost(Proxy.getHost(this.context), Proxy.getPort(this.context)));
            // The request receives the client's whole parameter set, which now carries the proxy,
            // so the client's default proxy is changed for later requests as well.
            request.setParams(params);
        }
    }

    public final HttpClient createHttpClient() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        // Both values are in milliseconds: 30 s to connect and 30 s waiting for data.
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClientParams.setRedirecting(params, true);
        HttpProtocolParams.setUseExpectContinue(params, false);
        NetworkInfo networkInfo = ((ConnectivityManager) this.context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        // Unlike applyProxy, only TYPE_MOBILE qualifies here, so other non-Wi-Fi types get no
        // proxy when the client is created.
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            ProxyHttpClient proxyHttpClient = new ProxyHttpClient(this.context);
            String proxyHost = Proxy.getHost(proxyHttpClient.context);
            int proxyPort = Proxy.getPort(proxyHttpClient.context);
            if (!(proxyHost == null || proxyPort == -1)) {
                // "http.route.default-proxy" is the parameter key that ConnRouteParams uses for
                // the default proxy.
                params.setParameter("http.route.default-proxy", new HttpHost(proxyHost, proxyPort));
            }
        }
        return httpClient;
    }
}
