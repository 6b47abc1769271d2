/*
 * Writes a thumbnail image file for a source picture and returns a status code. It checks that the
 * source exists, makes sure the destination folder exists and carries a .nomedia marker, and reads
 * the image bounds without decoding pixels. It then picks one of three ways to build the bitmap
 * and hands it to ThumbCacheManager.writeBitmapToFile, whose result becomes the return value.
 */
package com.huawei.android.cg.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.huawei.android.cg.persistence.filecache.ThumbCacheManager;
import com.huawei.android.cg.log.CgLogger;

import java.io.File;
import java.io.IOException;

public final class ThumbnailWriter {
    private static final String TAG = (ThumbnailWriter.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns 2 for a missing source and 1 when the destination folder cannot be created.
     */
    public static int saveThumb(String sourcePath, String destPath, int width, int height) {
        if (!new File(sourcePath).exists()) {
            return 2;
        }
        File destFileDir = new File(destPath).getParentFile();
        if (destFileDir != null && !destFileDir.exists()) {
            if (destFileDir.mkdirs()) {
                // A .nomedia file keeps Android's media scanner from indexing the thumbnails;
                // failing to create it is only logged and does not stop the write.
                File noMediaFile = new File(destFileDir.toString() + "/.nomedia");
                if (!noMediaFile.exists()) {
                    try {
                        if (!noMediaFile.createNewFile() && CgLogger.isErrorLoggable()) {
                            CgLogger.logError(TAG, "create .nomedia file error!");
                        }
                    } catch (IOException e) {
                        if (CgLogger.isErrorLoggable()) {
                            CgLogger.logErrorWithThrowable(TAG, "create .nomedia file error!", e);
                        }
                    }
                }
            } else {
                return 1;
            }
        }
        Bitmap bitmap = null;
        int[] wAndH = new int[2];
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read. If they cannot be read, both
        // stay 0, and the next test then sends any non-negative request to the full-size branch.
        BitmapFactory.decodeFile(sourcePath, newOpts);
        if (newOpts.outWidth > 0) {
            wAndH[0] = newOpts.outWidth;
            wAndH[1] = newOpts.outHeight;
        }
        if (CgLogger.isInfoLoggable()) {
            CgLogger.logInfo(TAG, "getThumb getWidthAndHeight,sourcePath:" + sourcePath + ",getedwidth:" + wAndH[0] + ",getedheight:" + wAndH[1] + ",paramwidth:" + width + ",paramheight:" + height);
        }
        // When the box is at least as large as the image, for example an 800 by 600 picture
        // requested at 1024 by 768, the file is decoded at full size with no scaling.
        if (width >= wAndH[0] && height >= wAndH[1]) {
            if (new File(sourcePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inSampleSize = 1;
                options.inTempStorage = new byte[524288];
                bitmap = BitmapFactory.decodeFile(sourcePath, options);
            }
        } else if (width <= 96 && height <= 96) {
            // Small requests such as 64 by 64 use the platform micro thumbnail; kind 3 is
            // MediaStore's MICRO_KIND.
            bitmap = ThumbnailUtils.createImageThumbnail(sourcePath, 3);
        } else {
            // Every other request, for example 200 by 200 from an 800 by 600 picture, goes through
            // the quarter-size sampled path.
            bitmap = SampledThumbnail.createSampledThumbnail(sourcePath, width, height);
        }
        return ThumbCacheManager.writeBitmapToFile(bitmap, destPath, 0);
    }

    /**
     * Holds only static methods, so no instances are made.
     */
    private ThumbnailWriter() {
    }
}
