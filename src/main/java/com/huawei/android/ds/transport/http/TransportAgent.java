/*
 * Contract for posting a message and reading its reply, aborting it, and changing the target
 * address.
 */
package com.huawei.android.ds.transport.http;

import java.io.InputStream;

public abstract interface TransportAgent
{
  public abstract void abort();

  public abstract InputStream send(String message);

  public abstract void setRequestUrl(String url);
}
