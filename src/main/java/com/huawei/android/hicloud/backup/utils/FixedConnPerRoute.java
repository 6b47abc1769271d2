/*
 * Caps pooled HTTP connections at 8 for every route, whatever the route.
 */
package com.huawei.android.hicloud.backup.utils;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class FixedConnPerRoute implements ConnPerRoute {
    public final int getMaxForRoute(HttpRoute route) {
        return 8;
    }
}
