/*
 * Holds one schedule item's minutes and method strings and converts them to ContentValues under
 * the keys "minutes" and "method".
 */
package com.huawei.android.hicloud.sync.schedule;

import android.content.ContentValues;

public final class ScheduleItem {
  
  private String minutes;
  private String method;
  
  public ScheduleItem() {}
  
  public ScheduleItem(String minutes, String method) {
    this.minutes = minutes;
    this.method = method;
  }
  
  public final String getMinutes() {
    return this.minutes;
  }
  
  public final void setMinutes(String minutes) {
    this.minutes = minutes;
  }
  
  public final String getMethod() {
    return this.method;
  }
  
  public final void setMethod(String method) {
    this.method = method;
  }
  
  /**
   * Whitespace counts as content: " " is non-empty, so it returns true.
   */
  public final boolean hasMinutes() {
    return (this.minutes != null) && (!this.minutes.isEmpty());
  }
  
  public final ContentValues toContentValues() {
    ContentValues items = new ContentValues();
    // Null fields are still put, as null values.
    items.put("minutes", this.minutes);
    items.put("method", this.method);
    return items;
  }
}
