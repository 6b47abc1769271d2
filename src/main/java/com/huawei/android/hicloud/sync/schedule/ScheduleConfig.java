/*
 * Mutable settings for one schedule entry: name, email and phone, time and date strings, mode,
 * label, flags, counters, and a list of ScheduleItem entries. Fields start with the defaults
 * declared here, and isValid checks a combination of them with TextUtils.isEmpty, which treats
 * null and "" alike.
 */
package com.huawei.android.hicloud.sync.schedule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleConfig {
  
  /**
   * name and label start as "", while email, phone, the time and date strings, remark and message
   * start null; mode starts at 1, sequence and retryCount at 0, and both flags start false.
   */
  private String name = "";
  private String email;
  private String phone;
  private int mode = 1;
  private String label = "";
  private boolean enabled = false;
  private String startTime;
  private String endTime;
  private String startDate;
  private String endDate;
  private String remark;
  private int retryCount;
  private String message;
  private int sequence = 0;
  private boolean checked;
  /**
   * Created with the object; getItems returns this live list, so callers can add or remove items
   * directly as well as through addItem.
   */
  private List<ScheduleItem> items = new ArrayList<ScheduleItem>();
  
  public final String getName() {
    return this.name;
  }
  
  public final void setName(String name) {
    this.name = name;
  }
  
  public final String getEmail() {
    return this.email;
  }
  
  public final void setEmail(String email) {
    this.email = email;
  }
  
  public final String getPhone() {
    return this.phone;
  }
  
  public final void setPhone(String phone) {
    this.phone = phone;
  }
  
  public final int getMode() {
    return this.mode;
  }
  
  public final void setMode(int mode) {
    this.mode = mode;
  }
  
  public final String getLabel() {
    return this.label;
  }
  
  public final void setLabel(String label) {
    this.label = label;
  }
  
  public final boolean isEnabled() {
    return this.enabled;
  }
  
  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  public final String getStartTime() {
    return this.startTime;
  }
  
  public final void setStartTime(String startTime) {
    this.startTime = startTime;
  }
  
  public final String getEndTime() {
    return this.endTime;
  }
  
  public final void setEndTime(String endTime) {
    this.endTime = endTime;
  }
  
  public final String getStartDate() {
    return this.startDate;
  }
  
  public final void setStartDate(String startDate) {
    this.startDate = startDate;
  }
  
  public final String getEndDate() {
    return this.endDate;
  }
  
  public final void setEndDate(String endDate) {
    this.endDate = endDate;
  }
  
  public final String getRemark() {
    return this.remark;
  }
  
  public final void setRemark(String remark) {
    this.remark = remark;
  }
  
  public final int getRetryCount() {
    return this.retryCount;
  }
  
  public final void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
  
  public final String getMessage() {
    return this.message;
  }
  
  public final void setMessage(String message) {
    this.message = message;
  }
  
  public final int getSequence() {
    return this.sequence;
  }
  
  public final void setSequence(int sequence) {
    this.sequence = sequence;
  }
  
  public final boolean isChecked() {
    return this.checked;
  }
  
  public final void setChecked(boolean checked) {
    this.checked = checked;
  }
  
  public final List<ScheduleItem> getItems() {
    return this.items;
  }
  
  public final void addItem(ScheduleItem item) {
    this.items.add(item);
  }
  
  /**
   * True when at least one of name, email or phone is non-empty, startTime is non-empty, and
   * startDate or endTime is empty. Example: name "A" and startTime "08:00" with both startDate and
   * endTime set gives false, and clearing endTime makes it true. A fresh object gives false
   * because startTime starts null.
   */
  public final boolean isValid() {
    return ((!TextUtils.isEmpty(this.name))
        || (!TextUtils.isEmpty(this.email)) 
        || (!TextUtils.isEmpty(this.phone))) 
        && 
        (!TextUtils.isEmpty(this.startTime)) 
        && 
        ((TextUtils.isEmpty(this.startDate)) || (TextUtils.isEmpty(this.endTime)));
  }
}
