/*
 * Caps pooled connections at 20 per host route for the connection manager, the same for every
 * route.
 */
package com.huawei.hwid.core.model.ssl;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

/**
 * Allows up to 20 connections to each route.
 */
final class MaxConnPerRoute implements ConnPerRoute {
    @Override
    public int getMaxForRoute(HttpRoute route) {
        return 20;
    }
}
