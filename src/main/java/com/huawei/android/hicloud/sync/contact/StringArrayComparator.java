/*
 * Orders string arrays by their first element only, ignoring case; an empty array or a null first
 * element throws.
 */
package com.huawei.android.hicloud.sync.contact;

import java.util.Comparator;

public final class StringArrayComparator implements Comparator<String[]> {
  
  @Override
  public final int compare(String[] arr1, String[] arr2) {
    return arr1[0].compareToIgnoreCase(arr2[0]);
  }
}
