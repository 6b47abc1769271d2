/*
 * Hands out Apache HttpClient instances built on thread-safe connection managers. getSafeClient
 * takes its manager from SslSocketHelper.createConnManager, while createHttpClient builds its own
 * scheme registry, pool limits and TLS factory. Both methods lock the class and store the newest
 * client in one shared static field, which each call replaces.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import com.huawei.hwid.core.util.log.Logger;

public final class HttpClientHelper {
    /**
     * One shared per-route limit object, passed into the connection parameters of every client
     * built by createHttpClient.
     */
    private static final ConnPerRoute connPerRoute = new MaxConnPerRoute();
    private static HttpClient httpClient;

    public static synchronized HttpClient getSafeClient(Context context) {
        Logger.i("HttpClientHelper", "getSafeHttpClient");
        // A new client is built on every call, so callers that need one shared pool must keep the
        // returned instance themselves.
        httpClient = new DefaultHttpClient(SslSocketHelper.createConnManager(context), null);
        return httpClient;
    }

    /**
     * Builds a client on ports 18080/18443 that checks the server certificate and host name with the platform defaults.
     */
    public static synchronized HttpClient createHttpClient() {
        try {
            KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
            instance.load(null, null);
            // A null key store makes the Apache factory fall back to its default trust material,
            // and the browser-compatible verifier is applied after the handshake.
            SSLSocketFactory trustAllSocketFactory = new SSLSocketFactory((KeyStore) null);
            trustAllSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // These ports are used only when a request URI gives no explicit port for its scheme.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 18080));
            schemeRegistry.register(new Scheme("https", trustAllSocketFactory, 18443));
            HttpParams basicHttpParams = new BasicHttpParams();
            // The pool holds at most 25 connections in total, and MaxConnPerRoute sets the limit
            // for each route.
            basicHttpParams.setIntParameter("http.conn-manager.max-total", 25);
            basicHttpParams.setParameter("http.conn-manager.max-per-route", connPerRoute);
            ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry);
            httpClient = new DefaultHttpClient(connManager, null);
        } catch (KeyManagementException e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        } catch (UnrecoverableKeyException e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        } catch (NoSuchAlgorithmException e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        } catch (IOException e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        } catch (KeyStoreException e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        } catch (Exception e) {
            Logger.e("HttpClientHelper", e.toString());
            return new DefaultHttpClient();
        }
        Logger.i("HttpClientHelper", "httpPort: 18080 httpsPort: 18443");
        return httpClient;
    }
}
