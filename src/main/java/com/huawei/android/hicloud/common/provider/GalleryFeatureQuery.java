/*
 * Asks a gallery content provider whether specific gallery features are available. Each public
 * check logs at debug level and passes a one-element feature-name array to queryFeature.
 * queryFeature runs a featureName query against the constant URI and reads the "value" column of
 * the returned rows. A missing cursor, an exception or no matching value all yield false, and no
 * state is kept between calls.
 */
package com.huawei.android.hicloud.common.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.android.hicloud.util.HiSyncLog;

public final class GalleryFeatureQuery {
    private static final Uri cloudPhotoUri = Uri.parse("content://com.huawei.gallery3d.photoshare.provider/is_support_cloudphoto");

    // Asks the gallery provider whether the single named feature is reported as "true"
    static boolean queryFeature(Context context, String[] arr) {
        // The selection has exactly one placeholder, so exactly one argument is required; arr[0]
        // is also used in the log lines.
        if (arr == null || arr.length != 1) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(cloudPhotoUri, null, "featureName = ?", arr, null);
            // Rows are checked in order, and the first row whose value matches returns true.
            while (cursor != null && cursor.moveToNext()) {
                String displayContent = cursor.getString(cursor.getColumnIndex("value"));
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("QueryGallery", arr[0] + " = " + displayContent);
                }
                // This is a substring test: "true" passes, while "false" and an empty value do
                // not. A null value throws here and is caught below, giving false.
                if (displayContent.contains("true")) {
                    return true;
                }
            }
        } catch (Exception exception) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.error("QueryGallery", arr[0] + " is not support!", exception);
            }
        } finally {
            // This runs on every exit, including the early return true, so the cursor is always
            // released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static boolean isPhotoShareSupported(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin isGallerySupportPhotoShareFeature");
        }
        return queryFeature(context, new String[]{"IsGallerySupportPhotoShare"});
    }

    public static boolean isCallHisyncServiceSupported(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin IsGallerySupportCallHisyncService");
        }
        return queryFeature(context, new String[]{"IsGallerySupportCallHisyncService"});
    }

    public static boolean isJumpToPhotoShareMainSupported(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin IsGallerySupportJumpToPhotoShareMain");
        }
        return queryFeature(context, new String[]{"IsGallerySupportJumpToPhotoShareMain"});
    }

    public static boolean isCloudClassifySupported(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin IsGallerySupportCloudClassify");
        }
        return queryFeature(context, new String[]{"IsGallerySupportCloudClassify"});
    }

    public static boolean isCallOrPhotoShareSupported(Context context) {
        // Short-circuits, so the photo-share query runs only when the first check returns false.
        return isCallHisyncServiceSupported(context) || isPhotoShareSupported(context);
    }
}
