/*
 * Queries a gallery content provider for named feature flags. Each of the four methods sends the
 * same URI with the selection "featureName=?" and its own feature name. It then scans the "value"
 * column of the returned rows and decides from a substring match. When the provider is absent or
 * errors, each method falls back to a fixed default. The cursor is closed in a finally block on
 * every path.
 */
package com.huawei.android.hicloud.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.android.util.HiSyncLog;

public final class GalleryFeatureQuery {
    /**
     * Shared by all four queries; only the featureName selection argument differs between them.
     */
    private static final Uri PHOTO_SHARE_URI = Uri.parse("content://com.huawei.gallery3d.photoshare.provider/is_support_cloudphoto");

    /**
     * Returns true at the first row whose value contains "true". It returns false for a null
     * cursor, no rows, rows without "true", or any exception. Example: rows "false" then "true"
     * give true on the second row.
     */
    public static boolean isGallerySupportPhotoShareFeature(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin isGallerySupportPhotoShareFeature");
        }
        String[] selectionArgs = new String[]{"IsGallerySupportPhotoShare"};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The resolver returns null when no provider is registered for the authority; the loop
            // condition treats that like an empty result.
            cursor = resolver.query(PHOTO_SHARE_URI, null, "featureName=?", selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                // If the column is missing, getColumnIndex gives -1 and getString throws. A null
                // value makes contains throw. Both cases end in the catch block and return false.
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("QueryGallery", "PhotoShare services Open = " + value);
                }
                if (value.contains("true")) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("QueryGallery", "PhotoShare services Open = " + value.contains("true"));
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.warnWithThrowable("QueryGallery", "PhotoShare services is not support!", ex);
            }
            // The finally block still runs after this return, so the cursor is closed.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("QueryGallery", "End isGallerySupportPhotoShareFeature");
        }
        return false;
    }

    /**
     * Follows the same pattern and defaults as isGallerySupportPhotoShareFeature, asking for the
     * hisync-service feature instead.
     */
    public static boolean isGallerySupportCallHisyncService(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin IsGallerySupportCallHisyncService");
        }
        String[] selectionArgs = new String[]{"IsGallerySupportCallHisyncService"};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(PHOTO_SHARE_URI, null, "featureName=?", selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("QueryGallery", "PhotoShare services Open = " + value);
                }
                if (value.contains("true")) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("QueryGallery", "PhotoShare services Open = " + value.contains("true"));
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.warnWithThrowable("QueryGallery", "PhotoShare services is not support!", ex);
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("QueryGallery", "End IsGallerySupportCallHisyncService");
        }
        return false;
    }

    /**
     * Follows the same pattern and defaults, asking whether the gallery can open its photo-share
     * main screen.
     */
    public static boolean isGallerySupportJumpToPhotoShareMain(Context context) {
        if (HiSyncLog.isLoggable(Log.DEBUG)) {
            HiSyncLog.debug("QueryGallery", "begin IsGallerySupportJumpToPhotoShareMain");
        }
        String[] selectionArgs = new String[]{"IsGallerySupportJumpToPhotoShareMain"};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(PHOTO_SHARE_URI, null, "featureName=?", selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if (HiSyncLog.isLoggable(Log.INFO)) {
                    HiSyncLog.info("QueryGallery", "Jump to PhotoShare = " + value);
                }
                if (value.contains("true")) {
                    if (HiSyncLog.isLoggable(Log.INFO)) {
                        HiSyncLog.info("QueryGallery", "Jump to PhotoShare = " + value.contains("true"));
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.warnWithThrowable("QueryGallery", "Jump to PhotoShare is not support!", ex);
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("QueryGallery", "End IsGallerySupportJumpToPhotoShareMain");
        }
        return false;
    }

    /**
     * Uses inverted logic with true as the default. It returns false only when a row's value
     * contains "false". Example: no rows, a null cursor or an exception all give true; a row
     * "false" gives false.
     */
    public static boolean isPhotoShareFolderEmpty(Context context) {
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("QueryGallery", "begin isGalleryPhotoShareFolderEmpty");
        }
        String[] selectionArgs = new String[]{"IsPhotoShareFolderEmpty"};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(PHOTO_SHARE_URI, null, "featureName=?", selectionArgs, null);
            while (cursor != null && cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                if (HiSyncLog.isLoggable(Log.DEBUG)) {
                    HiSyncLog.debug("QueryGallery", "isPhotoShareFolderEmpty = " + value);
                }
                // This is a substring test, so any value containing "false" counts as a non-empty
                // folder.
                if (value.contains("false")) {
                    if (HiSyncLog.isLoggable(Log.DEBUG)) {
                        HiSyncLog.debug("QueryGallery", "PhotoShare Folder Empty = " + value.contains("false"));
                    }
                    return false;
                }
            }
        } catch (Exception ex) {
            if (HiSyncLog.isLoggable(Log.ERROR)) {
                HiSyncLog.warnWithThrowable("QueryGallery", "PhotoShare Folder is empty!", ex);
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (HiSyncLog.isLoggable(Log.INFO)) {
            HiSyncLog.info("QueryGallery", "End isGalleryPhotoShareFolderEmpty");
        }
        return true;
    }
}
