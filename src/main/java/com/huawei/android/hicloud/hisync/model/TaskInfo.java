/*
 * Names a task by the key it is built with, and holds a code that starts at -10 until setCode
 * changes it.
 */
package com.huawei.android.hicloud.hisync.model;

public class TaskInfo
{
  private String name;
  private int code;

  public TaskInfo(String keyCode)
  {
    this.name = keyCode;
    this.code = -10;
  }

  public final String getName() {
    return this.name;
  }

  public final void setCode(int code) {
    this.code = code;
  }
}
