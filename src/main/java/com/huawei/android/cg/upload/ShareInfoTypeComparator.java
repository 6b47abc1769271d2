/*
 * Compares ShareInfo objects by type and then by create time. An argument that is not a ShareInfo
 * makes the cast throw.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.vo.ShareInfo;

import java.util.Comparator;

/**
 * Higher type first. Within one type, ascending create time, and equal times give 0.
 */
final class ShareInfoTypeComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        ShareInfo shareInfo = (ShareInfo) obj;
        ShareInfo shareInfo2 = (ShareInfo) obj2;
        if (shareInfo.getType() > shareInfo2.getType()) {
            return -1;
        }
        if (shareInfo.getType() >= shareInfo2.getType() && shareInfo.getCreateTime() < shareInfo2.getCreateTime()) {
            return -1;
        }
        // The types are equal here, because a greater first type has already returned -1, so this
        // is the case of equal create times.
        if (shareInfo.getType() >= shareInfo2.getType() && shareInfo.getCreateTime() <= shareInfo2.getCreateTime()) {
            return 0;
        }
        return 1;
    }
}
