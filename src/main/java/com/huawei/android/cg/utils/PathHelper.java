/*
 * Both methods return the external storage root from Environment at call time, so the album id and
 * size never change the answer.
 */
package com.huawei.android.cg.utils;

import android.os.Environment;

/**
 * Where downloads are written, for the free space check: thumbnails and originals go to the
 * external storage.
 */
public final class PathHelper {
    private PathHelper() {
    }

    public static String getDefaultSavePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Originals of every album are saved on the external storage, whatever their size.
     */
    public static String getSavePathForAlbum(String albumId, long size) {
        return getDefaultSavePath();
    }
}
