/*
 * Gives every route the same limit of eight pooled connections; the route argument is not read.
 */
package com.huawei.android.ds.transport.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

public final class MaxConnPerRoute
  implements ConnPerRoute
{
  public final int getMaxForRoute(HttpRoute route)
  {
    return 8;
  }
}
