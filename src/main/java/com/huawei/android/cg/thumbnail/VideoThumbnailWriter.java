/*
 * Writes a thumbnail file for a video, with the same status codes and destination folder handling
 * as the picture writer. saveThumb validates the paths, asks scaleVideoFrame for a bitmap of the
 * wanted size and passes it to ThumbCacheManager.writeBitmapToFile. scaleVideoFrame gets its
 * picture from extractVideoFrame, which drives MediaMetadataRetriever purely through reflection.
 * On newer platform levels, extractVideoFrame prefers embedded cover art over a decoded frame.
 */
package com.huawei.android.cg.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.huawei.android.cg.persistence.filecache.ThumbCacheManager;
import com.huawei.android.cg.log.CgLogger;

import java.io.File;
import java.io.IOException;

public class VideoThumbnailWriter {
    private static final String TAG = (VideoThumbnailWriter.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns 2 when the video is missing and 1 when the destination folder cannot be made.
     */
    public static int saveThumb(String sourcePath, String destPath, int width, int height) {
        if (!new File(sourcePath).exists()) {
            return 2;
        }
        File destFileDir = new File(destPath).getParentFile();
        if (destFileDir != null && !destFileDir.exists()) {
            if (destFileDir.mkdirs()) {
                // The .nomedia marker hides the folder from the media scanner; a failure to create
                // it is only logged.
                File nomedia = new File(destFileDir.toString() + "/.nomedia");
                if (!nomedia.exists()) {
                    try {
                        if (!nomedia.createNewFile() && CgLogger.isErrorLoggable()) {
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
        Bitmap bitmap;
        // Requests that fit inside 96 by 96 are raised to exactly 96 by 96, so a 64 by 48 request
        // still yields a 96 by 96 thumbnail.
        if (width <= 96 && height <= 96) {
            bitmap = scaleVideoFrame(sourcePath, 96, 96);
        } else {
            bitmap = scaleVideoFrame(sourcePath, width, height);
        }
        return ThumbCacheManager.writeBitmapToFile(bitmap, destPath, 0);
    }

    /**
     * Large requests, with width at least 512 or height at least 384, get the raw frame unscaled,
     * as do null or recycled frames. Otherwise, for example at 300 by 200, the frame is scaled and
     * center-cropped to exactly that size, and the argument 2 makes ThumbnailUtils recycle the
     * source frame.
     */
    private static Bitmap scaleVideoFrame(String videoPath, int width, int height) {
        Bitmap target = extractVideoFrame(videoPath);
        if (width >= 512 || height >= 384 || target == null || target.isRecycled()) {
            return target;
        }
        return ThumbnailUtils.extractThumbnail(target, width, height, 2);
    }

    // MediaMetadataRetriever is reached through reflection; the retriever is released on every path
    private static Bitmap extractVideoFrame(String videoPath) {
        Object retriever = null;
        Class<?> retrieverClass = null;
        try {
            retrieverClass = Class.forName("android.media.MediaMetadataRetriever");
            retriever = retrieverClass.newInstance();
            retrieverClass.getMethod("setDataSource", String.class).invoke(retriever, videoPath);
            // Platform level 9 and below use captureFrame instead of the later methods.
            if (Build.VERSION.SDK_INT <= 9) {
                return (Bitmap) retrieverClass.getMethod("captureFrame").invoke(retriever);
            }
            // Cover art embedded in the file is decoded first. If there is none or it cannot be
            // decoded, getFrameAtTime with no arguments supplies a frame.
            byte[] embedded = (byte[]) retrieverClass.getMethod("getEmbeddedPicture").invoke(retriever);
            if (embedded != null) {
                Bitmap picture = BitmapFactory.decodeByteArray(embedded, 0, embedded.length);
                if (picture != null) {
                    return picture;
                }
            }
            return (Bitmap) retrieverClass.getMethod("getFrameAtTime").invoke(retriever);
        } catch (ReflectiveOperationException e) {
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logErrorWithThrowable(TAG, "createVideoThumbnail () error!", e);
            }
            return null;
        } finally {
            if (retriever != null) {
                try {
                    // Release failures are swallowed, so they cannot replace the bitmap being
                    // returned.
                    retrieverClass.getMethod("release").invoke(retriever);
                } catch (ReflectiveOperationException e) {
                }
            }
        }
    }
}
