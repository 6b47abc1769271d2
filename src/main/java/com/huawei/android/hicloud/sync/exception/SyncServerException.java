/*
 * Unchecked subtype of SyncException whose constructors only forward to the parent, so a cause
 * again implies code 400.
 */
package com.huawei.android.hicloud.sync.exception;

public final class SyncServerException
  extends SyncException
{
  public SyncServerException(int errorCode, String message)
  {
    super(errorCode, message);
  }
  
  public SyncServerException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
