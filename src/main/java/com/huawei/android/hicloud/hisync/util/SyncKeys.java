/*
 * Public, mutable list of six preference key names, filled once in fixed order by the static
 * initializer.
 */
package com.huawei.android.hicloud.hisync.util;

import java.util.ArrayList;
import java.util.List;

public final class SyncKeys
{
  public static final List<String> keys = new ArrayList<String>();

  static
  {
    keys.add("synccontactkey");
    keys.add("autosmslistkey");
    keys.add("autocallloglistkey");
    keys.add("notepad");
    keys.add("autorecordingkey");
    keys.add("uploadphotokey");
  }
}
