/*
 * Deletes a path recursively, children before their parent, because File.delete refuses a
 * directory that still has entries.
 */
package com.huawei.android.hicloud.util;

import java.io.File;

/**
 * File helpers of the backup working directories.
 */
public final class AppInitUtil {
    private AppInitUtil() {
    }

    /** Deletes a file, or a directory with everything in it; false when something stayed. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles gives null for a plain file or an unreadable directory, and that ends the
        // recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child's failure is not checked here. It only shows because the parent's delete
                // then fails on the directory that is still not empty.
                delete(child);
            }
        }
        // A path that is already gone counts as deleted, so a missing path returns true.
        return !file.exists() || file.delete();
    }
}
