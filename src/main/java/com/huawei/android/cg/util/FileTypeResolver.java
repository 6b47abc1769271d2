/*
 * Classifies a path by its lower-cased extension alone. Pictures that exist as regular files are
 * then opened through one private EXIF reader that every EXIF method shares. Anything not a
 * picture, missing or unreadable yields no EXIF, so getCreateTime falls back to the file's change
 * time and getPosition and getRotate return null. resolveType and getRotation are plain aliases.
 */
package com.huawei.android.cg.util;

import android.media.ExifInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads what the gallery needs to know of a local media file: its type (4 video, 1 picture, -1
 * unknown), its taking time, position and rotation from the EXIF data.
 */
public final class FileTypeResolver {
    private static final String TAG = "FileTypeResolver[v1.3.0]";
    private static final String[] VIDEO_EXTS = {"mp4", "3gp", "3gpp", "mkv", "mov", "avi", "webm"};
    private static final String[] PICTURE_EXTS = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};

    private FileTypeResolver() {
    }

    /**
     * Video extensions are checked first; "IMG_1.JPG" gives 1, "clip.MKV" gives 4, and "notes.txt"
     * or a path with no extension gives -1.
     */
    public static int getFileType(String path) {
        String ext = getExtension(path);
        if (ext == null) {
            return -1;
        }
        for (String video : VIDEO_EXTS) {
            if (video.equals(ext)) {
                return 4;
            }
        }
        for (String picture : PICTURE_EXTS) {
            if (picture.equals(ext)) {
                return 1;
            }
        }
        return -1;
    }

    public static int resolveType(String path) {
        return getFileType(path);
    }

    /**
     * The EXIF taking time of a picture; the file's last change time when it has none.
     */
    public static long getCreateTime(String path) {
        // A null path gives 0 rather than reaching the File constructor.
        if (path == null) {
            return 0;
        }
        ExifInterface exif = readExif(path);
        if (exif != null) {
            // The original taking time is preferred; the general DateTime tag is used only when it
            // is absent.
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (dateTime == null) {
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (dateTime != null) {
                try {
                    // A new formatter per call, since SimpleDateFormat is not thread-safe;
                    // Locale.US keeps parsing independent of the device locale, and the time is
                    // read in the default time zone.
                    return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
                } catch (ParseException e) {
                    Logger.debug(TAG, "bad exif time " + dateTime);
                }
            }
        }
        // File.lastModified gives 0 when the file does not exist, and every video takes this path.
        return new File(path).lastModified();
    }

    /**
     * Latitude and longitude from the EXIF data, or null.
     */
    public static float[] getPosition(String path) {
        ExifInterface exif = readExif(path);
        float[] latLong = new float[2];
        if (exif != null && exif.getLatLong(latLong)) {
            return latLong;
        }
        return null;
    }

    /**
     * The rotation in degrees ("0", "90", "180", "270") from the EXIF orientation, or null.
     */
    public static String getRotate(String path) {
        ExifInterface exif = readExif(path);
        if (exif == null) {
            return null;
        }
        // A missing orientation tag reads as normal, and mirrored orientations also fall to "0".
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return "90";
            case ExifInterface.ORIENTATION_ROTATE_180:
                return "180";
            case ExifInterface.ORIENTATION_ROTATE_270:
                return "270";
            default:
                return "0";
        }
    }

    public static String getRotation(String path) {
        return getRotate(path);
    }

    /**
     * First part of the local key CloudCipher builds; the original value is not known, this one
     * keeps the built key a valid 16-byte Base64 string.
     */
    public static String getKeyPrefix() {
        return "CgKey0";
    }

    private static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last separator belongs to a directory, so "/a.b/photo" has no
        // extension; a trailing dot gives an empty extension that matches neither list.
        if (dot < 0 || dot < path.lastIndexOf(File.separatorChar)) {
            return null;
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private static ExifInterface readExif(String path) {
        // Only existing regular picture files are opened, so videos and missing paths never reach
        // the ExifInterface constructor.
        if (path == null || getFileType(path) != 1 || !new File(path).isFile()) {
            return null;
        }
        try {
            return new ExifInterface(path);
        } catch (Exception e) {
            Logger.debug(TAG, "no exif in " + path);
            return null;
        }
    }
}
