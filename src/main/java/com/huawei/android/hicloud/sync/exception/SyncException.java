/*
 * Unchecked exception that carries an integer error code beside its message. The constructor that
 * takes a cause fixes the code at 400.
 */
package com.huawei.android.hicloud.sync.exception;

public class SyncException
  extends RuntimeException
{
  private int errorCode;
  
  public SyncException(int errorCode, String message)
  {
    super(message);
    this.errorCode = errorCode;
  }
  
  public SyncException(String message, Throwable cause)
  {
    super(message, cause);
    this.errorCode = 400;
  }
  
  public final int getErrorCode()
  {
    return this.errorCode;
  }
}
