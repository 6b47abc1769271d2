/*
 * Static helpers for the account HTTP stack. configureSocket narrows a TLS socket to TLSv1.2 and
 * TLSv1.3. createConnManager builds a thread-safe Apache connection pool with http and https
 * schemes, capped at 25 connections in total and 20 per route through MaxConnPerRoute.
 */
package com.huawei.hwid.core.model.ssl;

import android.content.Context;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import com.huawei.hwid.core.util.log.Logger;

/**
 * Socket and connection manager set-up shared by the account HTTP clients.
 */
final class SslSocketHelper {
    private SslSocketHelper() {
    }

    /** Leaves only the TLS protocols the socket supports from TLSv1.2 on. */
    static void configureSocket(SSLSocket socket) {
        java.util.List<String> enabled = new java.util.ArrayList<String>();
        for (String protocol : socket.getSupportedProtocols()) {
            if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                enabled.add(protocol);
            }
        }
        // If the socket supports neither protocol, its enabled list is left unchanged. Setting an
        // empty array instead would leave no protocol for the handshake.
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
        }
    }

    /** http on 80 and https, checked by AccountSslSocketFactory, on 443. */
    static ClientConnectionManager createConnManager(Context context) {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        try {
            registry.register(new Scheme("https", new AccountSslSocketFactory(context), 443));
        } catch (Exception e) {
            Logger.e("SslSocketHelper", "https scheme not available", e);
        }
        HttpParams params = new BasicHttpParams();
        // The total cap of 25 and the per-route cap of 20 work together. For example, 20 open
        // connections to one host leave 5 for all other hosts combined.
        params.setIntParameter("http.conn-manager.max-total", 25);
        params.setParameter("http.conn-manager.max-per-route", new MaxConnPerRoute());
        return new ThreadSafeClientConnManager(params, registry);
    }
}
