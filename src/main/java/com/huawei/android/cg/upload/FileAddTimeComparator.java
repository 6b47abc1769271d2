/*
 * Orders FileInfo objects by ascending add time. For equal add times the later create time comes
 * first, and equal create times fall back to FileUtils.compareStrings on the file names.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.vo.FileInfo;

import java.util.Comparator;

final class FileAddTimeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        FileInfo fileInfo = (FileInfo) obj;
        FileInfo fileInfo2 = (FileInfo) obj2;
        if (fileInfo.getAddTime() <= fileInfo2.getAddTime()) {
            if (fileInfo.getAddTime() < fileInfo2.getAddTime()) {
                return -1;
            }
            if (fileInfo.getCreateTime() > fileInfo2.getCreateTime()) {
                return -1;
            }
            if (fileInfo.getCreateTime() >= fileInfo2.getCreateTime()) {
                return FileUtils.compareStrings(fileInfo.getFileName(), fileInfo2.getFileName());
            }
        }
        // Reached when the first add time is greater, or the add times match and the first create
        // time is smaller.
        return 1;
    }
}
