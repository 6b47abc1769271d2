/*
 * Passes each media file query unchanged to FileTypeResolver, so results, null handling and errors
 * all come from that class. The helper keeps no state and adds no checks.
 */
package com.huawei.android.cg.log;

import com.huawei.android.cg.util.FileTypeResolver;

/**
 * The v2 callers' name for the media file facts that util/FileTypeResolver reads: type, taking
 * time, GPS position and rotation, and the first piece of the local key.
 */
public final class FileMetaHelper {
    private FileMetaHelper() {
    }

    public static int getFileType(String path) {
        return FileTypeResolver.getFileType(path);
    }

    /**
     * The album does not change the type; it is taken for the callers that scan per album.
     */
    public static int getFileType(String path, String albumId) {
        return FileTypeResolver.getFileType(path);
    }

    public static long getCreateTime(String path) {
        return FileTypeResolver.getCreateTime(path);
    }

    /**
     * Only the name changes: getGpsPosition returns whatever FileTypeResolver.getPosition returns.
     */
    public static float[] getGpsPosition(String path) {
        return FileTypeResolver.getPosition(path);
    }

    public static String getRotate(String path) {
        return FileTypeResolver.getRotate(path);
    }

    /**
     * getRotate and getRotation call two different resolver methods; they are not aliases of each
     * other.
     */
    public static String getRotation(String path) {
        return FileTypeResolver.getRotation(path);
    }

    public static String getMetaKeyPart() {
        return FileTypeResolver.getKeyPrefix();
    }
}
