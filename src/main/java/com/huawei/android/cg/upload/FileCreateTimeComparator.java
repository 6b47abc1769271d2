/*
 * Compares two FileInfo objects by create time alone, with no tie-break on any other field; an
 * argument that is not a FileInfo makes the cast throw ClassCastException.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.vo.FileInfo;

import java.util.Comparator;

/**
 * Ascending create time. Equal times give 0.
 */
final class FileCreateTimeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        FileInfo fileInfo = (FileInfo) obj;
        FileInfo fileInfo2 = (FileInfo) obj2;
        return fileInfo.getCreateTime() < fileInfo2.getCreateTime() ? -1 : (fileInfo.getCreateTime() > fileInfo2.getCreateTime() ? 1 : 0);
    }
}
