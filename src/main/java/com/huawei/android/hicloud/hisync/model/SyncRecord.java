/*
 * Mutable bean for one sync entry, holding an identifying key, name, path, MD5 string and remark,
 * plus a numeric state, size and count, a module kind, and finished and skipped flags.
 */
package com.huawei.android.hicloud.hisync.model;

/**
 * One sync entry. It defaults to state 0, size 0, count 0 and kind NORMAL, with every flag false.
 */
public final class SyncRecord
{
  private String key;
  private String name;
  private String path;
  private String md5;
  private String remark;
  private int state = 0;
  private long size = 0L;

  /**
   * May be set to null through setKind, so readers cannot rely on the NORMAL default surviving.
   */
  private ModuleStatus kind = ModuleStatus.NORMAL;

  private int count = 0;

  /**
   * finished can only be raised, through finish(), whereas skipped can be set either way through
   * its setter.
   */
  private boolean finished = false;
  private boolean skipped = false;

  public final String getKey() {
    return this.key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getPath() {
    return this.path;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final String getMd5() {
    return this.md5;
  }

  public final void setMd5(String md5) {
    this.md5 = md5;
  }

  public final String getRemark() {
    return this.remark;
  }

  public final void setRemark(String remark) {
    this.remark = remark;
  }

  public final int getState() {
    return this.state;
  }

  public final void setState(int state) {
    this.state = state;
  }

  public final long getSize() {
    return this.size;
  }

  public final void setSize(long size) {
    this.size = size;
  }

  public final ModuleStatus getKind() {
    return this.kind;
  }

  public final void setKind(ModuleStatus kind) {
    this.kind = kind;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final boolean isFinished() {
    return this.finished;
  }

  /**
   * One-way: no method resets finished, so a record that has finished stays that way for its whole
   * life.
   */
  public final void finish() {
    this.finished = true;
  }

  public final boolean isSkipped() {
    return this.skipped;
  }

  public final void setSkipped(boolean skipped) {
    this.skipped = skipped;
  }
}
