/*
 * Resolves the storage roots and folders the gallery reads media from and keeps caches in. It asks
 * the StorageManager on every call instead of remembering the answer. Every internal path derives
 * from getInternalStoragePath and every card path from the first entry of getExternalStoragePaths,
 * so the many aliases always agree with those two. The volume lookup needs the application context
 * from ContextHolder; without it only the fallback directory or an empty list comes back.
 */
package com.huawei.android.cg.log;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.huawei.android.cg.config.MediaConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the gallery reads media and keeps its caches: the internal (emulated) storage, the
 * removable cards (usb volumes left out), the camera and screenshot folders on each, and the
 * .photoShare cache folders on the internal storage.
 */
public final class CacheInitializer {
    /**
     * Begins with a separator so it can be appended to a volume root that has none; a root of
     * /storage/emulated/0 gives /storage/emulated/0/Pictures/Screenshots/.
     */
    private static final String SCREENSHOT_DIRECTORY = "/Pictures/Screenshots/";

    private CacheInitializer() {
    }

    /**
     * The first emulated volume, or the primary external storage directory when the storage
     * manager lists none.
     */
    public static String getInternalStoragePath() {
        Context context = ContextHolder.getAppContext();
        if (context != null) {
            // Volumes are checked in the order the storage manager lists them, so the first
            // matching one wins.
            StorageVolume[] volumes = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getVolumeList();
            if (volumes != null) {
                for (StorageVolume volume : volumes) {
                    // A path containing usb is skipped even when the volume is emulated, so such a
                    // drive never becomes the internal root.
                    if (volume.isEmulated() && !volume.getPath().contains("usb")) {
                        return volume.getPath();
                    }
                }
            }
        }
        // Reached both when there is no context and when no volume matches.
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * The mounted removable volumes, usb ones left out; empty when there is none.
     */
    public static List<String> getExternalStoragePaths() {
        List<String> paths = new ArrayList<String>();
        Context context = ContextHolder.getAppContext();
        if (context == null) {
            return paths;
        }
        StorageVolume[] volumes = ((StorageManager) context.getSystemService(Context.STORAGE_SERVICE)).getVolumeList();
        if (volumes != null) {
            for (StorageVolume volume : volumes) {
                // Cards in any state other than mounted are dropped, so a card being removed stops
                // appearing once its state changes.
                if (volume.isRemovable() && !volume.getPath().contains("usb")
                        && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    paths.add(volume.getPath());
                }
            }
        }
        return paths;
    }

    public static String getRootPath() {
        return getInternalStoragePath();
    }

    public static String getCacheRootPath() {
        return getInternalStoragePath();
    }

    /**
     * Files of the default albums are kept on the internal storage.
     */
    public static String getRootPathForFile(String albumId, long dbId) {
        return getInternalStoragePath();
    }

    public static String getInnerCardPath() {
        return getInternalStoragePath();
    }

    public static List<String> getExternalCardPaths() {
        return getExternalStoragePaths();
    }

    public static String getInnerCameraPath() {
        // cameraDirectoryPath is read on every call, so a change to it takes effect on the next
        // lookup.
        return getInternalStoragePath() + MediaConfig.cameraDirectoryPath;
    }

    public static String getInnerScreenShotPath() {
        return getInternalStoragePath() + SCREENSHOT_DIRECTORY;
    }

    public static String getDefaultCameraPath() {
        return getInnerCameraPath();
    }

    public static String getDefaultScreenshotPath() {
        return getInnerScreenShotPath();
    }

    /**
     * The camera folder of the first card, or null without a card.
     */
    public static String getExternalCameraPath() {
        List<String> cards = getExternalStoragePaths();
        // Only the first card is used, so the camera folder of a second card is never returned;
        // callers must handle null.
        return cards.isEmpty() ? null : cards.get(0) + MediaConfig.cameraDirectoryPath;
    }

    public static String getExternalScreenShotPath() {
        List<String> cards = getExternalStoragePaths();
        return cards.isEmpty() ? null : cards.get(0) + SCREENSHOT_DIRECTORY;
    }

    public static String getDefaultThumbCachePath() {
        // Has no trailing separator, unlike the tag root below.
        return getInternalStoragePath() + "/.photoShare/thumb/thumb";
    }

    public static String getDefaultLcdCachePath() {
        return getInternalStoragePath() + "/.photoShare/thumb/lcd";
    }

    /**
     * Ends with a separator: callers append the category and tag folders to it.
     */
    public static String getTagFileRootPath() {
        return getInternalStoragePath() + "/.photoShare/thumb/tag/";
    }
}
