package com.huawei.android.cg.upload;

import com.huawei.android.cg.vo.FileInfo;

import java.util.Comparator;

/**
 * Ascending batch ID. Inside one batch, the later create time comes first, and equal times give
 * 0.
 */
final class FileBatchIdComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        FileInfo fileInfo = (FileInfo) obj;
        FileInfo fileInfo2 = (FileInfo) obj2;
        if (fileInfo.getBatchId() == fileInfo2.getBatchId() && fileInfo.getCreateTime() == fileInfo2.getCreateTime()) {
            return 0;
        }
        return (fileInfo.getBatchId() <= fileInfo2.getBatchId() && (fileInfo.getBatchId() < fileInfo2.getBatchId() || fileInfo.getCreateTime() >= fileInfo2.getCreateTime())) ? -1 : 1;
    }
}
