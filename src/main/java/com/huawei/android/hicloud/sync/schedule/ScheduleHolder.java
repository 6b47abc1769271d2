/*
 * Pairs a ScheduleConfig with title, summary and url strings; all four start null and are set
 * independently, the config through its public field.
 */
package com.huawei.android.hicloud.sync.schedule;

public final class ScheduleHolder {
  
  public ScheduleConfig config = null;
  private String title;
  private String summary;
  private String url;
  
  public final String getTitle() {
    return this.title;
  }
  
  public final void setTitle(String title) {
    this.title = title;
  }
  
  public final String getSummary() {
    return this.summary;
  }
  
  public final void setSummary(String summary) {
    this.summary = summary;
  }
  
  public final String getUrl() {
    return this.url;
  }
  
  public final void setUrl(String url) {
    this.url = url;
  }
}
