/*
 * Builds the gallery's upload status list from values kept by CGStatusUtil, with one Bundle per
 * media kind holding its type, status and last upload time.
 */
package com.huawei.android.cg.config;

import android.os.Bundle;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.AppContextHolder;
import com.huawei.android.cg.util.CGStatusUtil;
import com.huawei.android.cg.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UploadStatusHelper {
    private static final String TAG;

    static {
        TAG = new StringBuilder(String.valueOf(UploadStatusHelper.class.getSimpleName())).append("[v1.3.0]").toString();
    }

    /**
     * Returns null when no account is signed in. Type 0 asks for all three kinds, added in the
     * order 1, 3, 2. Types 1, 3 and 2 each give a single entry, and any other type gives an empty
     * list. For example, type 3 yields one Bundle with type 3, the screenshot status and the
     * screenshot upload time.
     */
    public static List<Bundle> getUploadStatuses(int type) {
        if (Logger.isLogEnabled()) {
            Logger.log(TAG, "getGalleryUploadStatus(int type)!type:" + type);
        }
        if (!AccountInfoUtil.isLogOn(AppContextHolder.getContext())) {
            return null;
        }
        List<Bundle> uploadInfoList = new ArrayList();
        int uploadStatus;
        long updatetime;
        Bundle uploadPhotoInfo;
        if (type == 0 || type == 1) {
            uploadStatus = CGStatusUtil.getPhotoUpStatus(AppContextHolder.getContext());
            updatetime = CGStatusUtil.getPhotoLastUpTime(AppContextHolder.getContext());
            uploadPhotoInfo = new Bundle();
            uploadPhotoInfo.putInt("type", 1);
            uploadPhotoInfo.putInt("status", uploadStatus);
            uploadPhotoInfo.putLong("updatetime", updatetime);
            uploadInfoList.add(uploadPhotoInfo);
            if (Logger.isLogEnabled()) {
                Logger.log(TAG, "getGalleryUploadStatus(int type)!uploadPhotoInfo:" + uploadPhotoInfo);
            }
        }
        Bundle uploadScreenShotInfo;
        if (type == 0 || type == 3) {
            uploadStatus = CGStatusUtil.getScreenShotUpStatus(AppContextHolder.getContext());
            updatetime = CGStatusUtil.getScreenShotLastUpTime(AppContextHolder.getContext());
            uploadScreenShotInfo = new Bundle();
            uploadScreenShotInfo.putInt("type", 3);
            uploadScreenShotInfo.putInt("status", uploadStatus);
            uploadScreenShotInfo.putLong("updatetime", updatetime);
            uploadInfoList.add(uploadScreenShotInfo);
            if (Logger.isLogEnabled()) {
                Logger.log(TAG, "getGalleryUploadStatus(int type)!uploadScreenShotInfo:" + uploadScreenShotInfo);
            }
        }
        // The video entry reuses the screenshot Bundle variable, but a new Bundle is created, so
        // the two list entries stay separate.
        if (type == 0 || type == 2) {
            uploadStatus = CGStatusUtil.getVideoUpStatus(AppContextHolder.getContext());
            updatetime = CGStatusUtil.getVideoLastUpTime(AppContextHolder.getContext());
            uploadScreenShotInfo = new Bundle();
            uploadScreenShotInfo.putInt("type", 2);
            uploadScreenShotInfo.putInt("status", uploadStatus);
            uploadScreenShotInfo.putLong("updatetime", updatetime);
            uploadInfoList.add(uploadScreenShotInfo);
            if (Logger.isLogEnabled()) {
                Logger.log(TAG, "getGalleryUploadStatus(int type)!uploadVideoInfo:" + uploadScreenShotInfo);
            }
        }
        return uploadInfoList;
    }
}
