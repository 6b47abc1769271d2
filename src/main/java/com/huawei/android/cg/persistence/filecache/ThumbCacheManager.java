/*
 * Writes a Bitmap to a given file path as a JPEG and always recycles the bitmap afterwards.
 * writeBitmapToFile first calls checkFile. checkFile makes sure the parent folder exists, using
 * createFolder, which also places a .nomedia file there. It also leaves the target as an existing
 * empty file. Only then is the bitmap compressed through a buffered stream. Two static fields are
 * shared across calls: isPathExits remembers whether the folder was prepared, and mCompressQuality
 * keeps the last quality above 60. Results are reported as 0 for success and 1 for failure.
 */
package com.huawei.android.cg.persistence.filecache;

import android.graphics.Bitmap;

import com.huawei.android.cg.log.CgLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ThumbCacheManager {
    private static final int RET_FAIL = 1;

    private static final int RET_OK = 0;

    private static final String TAG = ThumbCacheManager.class.getSimpleName();

    private static final Bitmap.CompressFormat MCOMPRESSFORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Cached result of createFolder; reset to false whenever the current target's parent folder is
     * found missing.
     */
    private static boolean isPathExits = false;

    /**
     * Static and sticky: after a call with quality 90, a later call with quality 50 still
     * compresses at 90, since only values above 60 overwrite it.
     */
    private static int mCompressQuality = 85;

    private ThumbCacheManager() {
    }

    /**
     * Returns RET_OK only when the bitmap is non-null and not recycled, the file was prepared and
     * the compressed data was flushed. A null bitmap returns RET_FAIL without touching the file.
     * The caller must not use the bitmap after this call.
     */
    public static int writeBitmapToFile(Bitmap bitmap, String filePath, int quality) {
        if (quality > 60) {
            mCompressQuality = quality;
        }
        int ret = RET_FAIL;
        if (bitmap != null) {
            OutputStream writer = null;
            try {
                // Returning here still runs the finally block, so the bitmap is recycled even when
                // the file could not be prepared.
                if (checkFile(filePath) == RET_FAIL) {
                    return RET_FAIL;
                }
                // An already recycled bitmap yields RET_FAIL but leaves behind the empty file
                // checkFile created.
                if (!bitmap.isRecycled()) {
                    File file = new File(filePath);
                    writer = new BufferedOutputStream(new FileOutputStream(file));
                    bitmap.compress(MCOMPRESSFORMAT, mCompressQuality, writer);
                    writer.flush();
                    ret = RET_OK;
                }
            } catch (FileNotFoundException e) {
                CgLogger.logDebug(TAG, "writeBitmapToFile writer error : FileNotFoundException");
            } catch (IOException e) {
                CgLogger.logDebug(TAG, "writeBitmapToFile writer error" + e.toString());
            } finally {
                // The bitmap is always released once handed to this method
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException closeError) {
                        if (CgLogger.isDebugEnabled()) {
                            CgLogger.logDebug(TAG, "writeBitmapToFile close() error" + closeError.toString());
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns 0 when the target exists and is empty. A missing file is created, and a non-empty
     * one is deleted and recreated, so compress never appends to old data.
     */
    private static int checkFile(String thumbFilePath) throws IOException {
        File thumbFile = new File(thumbFilePath);
        File parentFolder = thumbFile.getParentFile();
        // Catches the folder being removed since the last call. Without this, the cached true
        // would skip folder creation and createNewFile would fail.
        if (parentFolder != null && !parentFolder.exists()) {
            isPathExits = false;
        }
        if (!isPathExits) {
            isPathExits = createFolder(thumbFile);
        }
        if (isPathExits) {
            if (!thumbFile.exists()) {
                boolean createOK = thumbFile.createNewFile();
                if (!createOK) {
                    if (CgLogger.isDebugEnabled()) {
                        CgLogger.logDebug(TAG, "create cache file error!" + thumbFilePath);
                    }
                    return 1;
                }
            } else if (thumbFile.length() != 0) {
                if (CgLogger.isDebugEnabled()) {
                    CgLogger.logDebug(TAG, "file exists ,delete and recreate!" + thumbFilePath);
                }
                boolean delOK = thumbFile.delete();
                if (!delOK) {
                    return 1;
                }
                boolean createOK2 = thumbFile.createNewFile();
                if (!createOK2) {
                    if (CgLogger.isDebugEnabled()) {
                        CgLogger.logDebug(TAG, "createfile error!" + thumbFilePath);
                    }
                    return 1;
                }
            }
            return 0;
        } else if (!CgLogger.isDebugEnabled()) {
            return 1;
        } else {
            CgLogger.logDebug(TAG, "create cache file error!" + thumbFile.getParentFile().getAbsolutePath());
            return 1;
        }
    }

    /**
     * Returns true when the parent of path already is a directory or mkdirs creates it. The
     * .nomedia marker, which keeps Android media scanning out of the folder, is best effort:
     * failing to create it is only logged and never changes the result.
     */
    private static boolean createFolder(File path) {
        boolean status;
        if (path == null) {
            return false;
        }
        File folder = path.getParentFile();
        if (folder.exists() && folder.isDirectory()) {
            status = true;
        } else {
            status = folder.mkdirs();
        }
        if (status) {
            File noMediaFile = new File(folder.getAbsolutePath() + File.separator + ".nomedia");
            if (!noMediaFile.exists()) {
                try {
                    boolean statusNomedia = noMediaFile.createNewFile();
                    if (!statusNomedia && CgLogger.isDebugEnabled()) {
                        CgLogger.logDebug(TAG, "create .nomedia file error!");
                    }
                } catch (IOException e) {
                    if (CgLogger.isDebugEnabled()) {
                        CgLogger.logDebug(TAG, "create .nomedia file error!" + e.toString());
                    }
                }
            }
        }
        return status;
    }
}
