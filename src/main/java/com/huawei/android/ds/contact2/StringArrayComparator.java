package com.huawei.android.ds.contact2;

import java.util.Comparator;

// Orders string arrays by their first element, ignoring case
public final class StringArrayComparator implements Comparator<String[]> {
    @Override
    public final int compare(String[] first, String[] second) {
        // Both arrays need a non-null element 0; an empty array throws
        // ArrayIndexOutOfBoundsException.
        return first[0].compareToIgnoreCase(second[0]);
    }
}
