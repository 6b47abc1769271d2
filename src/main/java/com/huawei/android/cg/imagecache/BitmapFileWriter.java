/*
 * Saves a Bitmap as a JPEG file at quality 85 and keeps its parent directory ready, with a
 * .nomedia marker inside. saveBitmap prepares the directory and the target file, compresses the
 * bitmap into the file, recycles the bitmap on every path and reports the outcome as 0 or 1. The
 * static dirReady flag is shared across calls, so the directory check runs again only after a
 * failure or when the parent directory has disappeared.
 */
package com.huawei.android.cg.imagecache;

import android.graphics.Bitmap;

import com.huawei.android.cg.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapFileWriter {
    private static final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static boolean dirReady;
    private static int quality = 85;
    private static final String TAG = BitmapFileWriter.class.getSimpleName();

    /**
     * Writes the bitmap as JPEG to the given path and recycles it.
     * Returns 0 on success, 1 on failure.
     */
    public static int saveBitmap(Bitmap el, String path) {
        OutputStream os = null;
        try {
            File f = new File(path);
            File parentDir = f.getParentFile();
            // Resetting the cached flag when the parent is gone makes ensureParentDir recreate it;
            // without this, a directory removed after the first save would never be rebuilt.
            if (parentDir != null && !parentDir.exists()) {
                dirReady = false;
            }
            if (!dirReady) {
                dirReady = ensureParentDir(f);
            }
            if (!dirReady) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(TAG, "create cache file error!" + f.getParentFile().getAbsolutePath());
                }
                return 1;
            }
            if (!f.exists()) {
                if (!f.createNewFile()) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(TAG, "create cache file error!" + path);
                    }
                    return 1;
                }
            } else if (f.length() != 0L) {
                if (Logger.isErrorEnabled()) {
                    Logger.error(TAG, "file exists ,delete and recreate!" + path);
                }
                if (!f.delete()) {
                    return 1;
                }
                if (!f.createNewFile()) {
                    if (Logger.isErrorEnabled()) {
                        Logger.error(TAG, "createfile error!" + path);
                    }
                    return 1;
                }
            }
            if (el == null || el.isRecycled()) {
                return 1;
            }
            os = new BufferedOutputStream(new FileOutputStream(f));
            el.compress(compressFormat, quality, os);
            os.flush();
            return 0;
        } catch (Exception e2) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "writeBitmapToFile writer error", e2);
            }
            return 1;
        } finally {
            // The bitmap is recycled whether the save succeeded or failed, so callers must not use
            // it after this call.
            if (!(el == null || el.isRecycled())) {
                el.recycle();
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    if (Logger.isErrorEnabled()) {
                        Logger.logException(TAG, "writeBitmapToFile close() error", e);
                    }
                }
            }
        }
    }

    // Creates the parent directory if needed, together with a .nomedia marker file.
    private static boolean ensureParentDir(File localFile) {
        if (localFile == null) {
            return false;
        }
        boolean isSucess = false;
        File parentDir = localFile.getParentFile();
        if (parentDir.exists() && parentDir.isDirectory()) {
            isSucess = true;
        } else {
            isSucess = parentDir.mkdirs();
        }
        // A directory failure is the only failure reported; a .nomedia file that cannot be created
        // is only logged, and the method still returns true.
        if (!isSucess) {
            return isSucess;
        }
        // Android's media scanner skips directories that hold a .nomedia file, which keeps these
        // cache images out of media listings.
        File nomediaFileDir = new File(new StringBuilder(String.valueOf(parentDir.getAbsolutePath())).append(File.separator).append(".nomedia").toString());
        if (nomediaFileDir.exists()) {
            return isSucess;
        }
        boolean result = false;
        try {
            result = nomediaFileDir.createNewFile();
            if (!result && Logger.isErrorEnabled()) {
                Logger.error(TAG, "create .nomedia file error!");
            }
        } catch (IOException e) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(TAG, "create .nomedia file error!", e);
            }
        }
        return isSucess;
    }

    /**
     * The private constructor leaves only the static methods usable.
     */
    private BitmapFileWriter() {}
}
