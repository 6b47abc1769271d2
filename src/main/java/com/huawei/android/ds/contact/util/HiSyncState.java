/*
 * Keeps a process-wide map from state names to integer states, seeded with CONTACT_SYNC and
 * CONTACT_SETTING at 0 by the first getInstance call. The map is a static field that only the
 * constructor creates, so getInstance must run before putSyncState.
 */
package com.huawei.android.ds.contact.util;

import android.util.Log;
import java.util.HashMap;

public final class HiSyncState {
  private static boolean enabled = false;
  private static volatile HiSyncState instance = null;
  private static boolean initialized = false;
  private static HashMap<String, Integer> syncStates = null;

  private HiSyncState() {
    syncStates = new HashMap<String, Integer>();
    syncStates.put("CONTACT_SYNC", Integer.valueOf(0));
    syncStates.put("CONTACT_SETTING", Integer.valueOf(0));
  }

  public static HiSyncState getInstance() {
    if (instance == null) {
      if (HiSyncLog.isLoggable(Log.INFO)) {
        HiSyncLog.info("HiSyncState", "HiSyncState state == null");
      }
      instance = new HiSyncState();
    }
    return instance;
  }

  public static void putSyncState(String key, int state) {
    syncStates.put(key, Integer.valueOf(state));
  }

  public static boolean isEnabled() {
    return enabled;
  }
}
