/*
 * Orders FileInfo by name through FileUtils.compareStrings, for sorting lists of files; any
 * handling of null names comes from that helper.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.log.FileUtils;
import com.huawei.android.cg.vo.FileInfo;

import java.util.Comparator;

/**
 * Ascending file name.
 */
final class FileNameComparator implements Comparator<FileInfo> {
    @Override
    public final int compare(FileInfo fileInfo, FileInfo fileInfo2) {
        return FileUtils.compareStrings(fileInfo.getFileName(), fileInfo2.getFileName());
    }
}
