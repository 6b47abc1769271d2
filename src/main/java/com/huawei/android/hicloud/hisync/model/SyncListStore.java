/*
 * Static store shared across the process: sync records sorted into success, fail, skip, dirty and
 * pending lists, plus a timestamp per key and an index string per key. The getters return the live
 * lists, and the setters replace a list reference outright, so any caller's change is visible to
 * every other caller.
 */
package com.huawei.android.hicloud.hisync.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SyncListStore
{
  private static List<SyncRecord> successList = new ArrayList();

  private static List<SyncRecord> failList = new ArrayList();

  private static List<SyncRecord> skipList = new ArrayList();

  private static List<SyncRecord> dirtyList = new ArrayList();

  private static List<SyncRecord> pendingList = new ArrayList();

  private static Map<String, Long> timestampMap = new HashMap();

  private static Map<String, String> keyIndexMap = new HashMap();

  public static List<SyncRecord> getSuccessList() {
    return successList;
  }

  public static void setSuccessList(List<SyncRecord> successList) {
    SyncListStore.successList = successList;
  }

  public static List<SyncRecord> getFailList() {
    return failList;
  }

  public static void setFailList(List<SyncRecord> failList) {
    SyncListStore.failList = failList;
  }

  public static List<SyncRecord> getSkipList() {
    return skipList;
  }

  public static void setSkipList(List<SyncRecord> skipList) {
    SyncListStore.skipList = skipList;
  }

  public static List<SyncRecord> getDirtyList() {
    return dirtyList;
  }

  public static void setDirtyList(List<SyncRecord> dirtyList) {
    SyncListStore.dirtyList = dirtyList;
  }

  public static List<SyncRecord> getPendingList() {
    return pendingList;
  }

  public static void setPendingList(List<SyncRecord> pendingList) {
    SyncListStore.pendingList = pendingList;
  }

  public static Long getTimestamp(String key)
  {
    // Keys that are absent, or mapped to null, read as 0.
    return timestampMap.get(key) == null ? Long.valueOf(0L) : (Long)timestampMap.get(key);
  }

  public static void setTimestamp(String key, Long time)
  {
    timestampMap.put(key, time);
  }

  public static String getIndex(String key)
  {
    // Returns null for a key that addIndex never saw.
    return (String)keyIndexMap.get(key);
  }

  public static void addIndex(String key)
  {
    // Each new key receives the map's size before the put, so the first gets "0" and the second
    // "1". Re-adding a key overwrites its index: after a and b, adding a again gives a "2" while
    // the size stays 2, so the next new key also receives "2".
    String index = String.valueOf(keyIndexMap.size());

    keyIndexMap.put(key, index);
  }
}
