/*
 * Long.compare gives -1, 0 or 1 without the overflow that subtracting two long sizes and casting
 * to int could cause.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.vo.FileInfo;

import java.util.Comparator;

/**
 * Ascending file size.
 */
final class FileSizeComparator implements Comparator<FileInfo> {
    @Override
    public final int compare(FileInfo fileInfo, FileInfo fileInfo2) {
        return Long.compare(fileInfo.getSize(), fileInfo2.getSize());
    }
}
