/*
 * Caches the mount paths of the internal, removable SD and USB volumes in static fields, filled by
 * init or refresh and partly cleared by setPaths when a volume goes away. Each lookup walks
 * StorageManager's volume list, picks the first volume of its kind, and keeps its path only if the
 * mount service reports it as mounted; otherwise the result is null. The getters return cached
 * values without rechecking them, so the values stay stale until refresh, onStorageMounted or
 * setPaths runs again.
 */
package com.huawei.android.cg.util;

import android.content.Context;
import android.os.Environment;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public final class ServiceInitializer {
    private static String externalPath;
    private static String internalPath;
    private static String usbPath;

    public static void init(Context context) {
        updatePaths(context);
    }

    /**
     * Returns null until init or refresh has run, or when the volume wasn't mounted at the last
     * lookup.
     */
    public static String getInternalPath() {
        return internalPath;
    }

    public static String getExternalPath() {
        return externalPath;
    }

    public static String getUsbPath() {
        return usbPath;
    }

    public static boolean isMounted(String path) {
        boolean mounted = false;
        // A null or empty path, a missing mount service or any exception gives false.
        if (path != null && !"".equals(path)) {
            try {
                IMountService mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
                if (mountService != null) {
                    mounted = Environment.MEDIA_MOUNTED.equals(mountService.getVolumeState(path));
                }
            } catch (Exception e) {
            }
        }
        return mounted;
    }

    // flag selects which path is cleared (0 internal, 1 external, 2 usb); the others are looked up again
    public static void setPaths(Context context, int flag) {
        // A null context leaves all three paths unchanged, and so does any flag outside 0 to 2.
        if (context != null) {
            switch (flag) {
                case 0:
                    internalPath = null;
                    externalPath = findExternalPath(context);
                    usbPath = findUsbPath(context);
                    return;
                case 1:
                    internalPath = findInternalPath(context);
                    externalPath = null;
                    usbPath = findUsbPath(context);
                    return;
                case 2:
                    internalPath = findInternalPath(context);
                    externalPath = findExternalPath(context);
                    usbPath = null;
                    return;
                default:
                    return;
            }
        }
    }

    public static void refresh(Context context) {
        updatePaths(context);
    }

    /**
     * Recomputes all three paths; a null context sets each of them to null.
     */
    private static void updatePaths(Context context) {
        internalPath = findInternalPath(context);
        externalPath = findExternalPath(context);
        usbPath = findUsbPath(context);
    }

    private static String findInternalPath(Context context) {
        if (context != null) {
            for (StorageVolume storageVolume : ((StorageManager) context.getSystemService("storage")).getVolumeList()) {
                // The search stops at the first volume that is neither removable nor a usb path;
                // if that volume isn't mounted the result is null, even when a later volume would
                // match.
                if (!storageVolume.isRemovable() && !storageVolume.getPath().contains("usb")) {
                    String tmpPath = storageVolume.getPath();
                    return isMounted(tmpPath) ? tmpPath : null;
                }
            }
            return null;
        }
        return null;
    }

    private static String findExternalPath(Context context) {
        if (context != null) {
            for (StorageVolume storageVolume : ((StorageManager) context.getSystemService("storage")).getVolumeList()) {
                if (storageVolume.isRemovable() && !storageVolume.getPath().contains("usb")) {
                    String tmpPath = storageVolume.getPath();
                    return isMounted(tmpPath) ? tmpPath : null;
                }
            }
            return null;
        }
        return null;
    }

    private static String findUsbPath(Context context) {
        if (context != null) {
            StorageVolume[] volumes = ((StorageManager) context.getSystemService("storage")).getVolumeList();
            for (int i = 0; i < volumes.length; i++) {
                if (volumes[i].isRemovable()) {
                    String tmpPath = volumes[i].getPath();
                    // Unlike the other two lookups, this match ignores case, and a removable
                    // volume without usb in its path is skipped rather than ending the search.
                    if (tmpPath.toLowerCase().contains("usb")) {
                        return isMounted(tmpPath) ? tmpPath : null;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /*
     * Slot 0 is the internal volume, 1 the external one, 2 the usb one, as in setPaths.
     */
    public static String getSlot0Path() {
        return internalPath;
    }

    public static String getSlot1Path() {
        return externalPath;
    }

    public static String getSlot2Path() {
        return usbPath;
    }

    public static boolean isPathAvailable(String path) {
        return isMounted(path);
    }

    /**
     * The two paths that aren't cleared are queried again and may also become null if their
     * volumes are no longer mounted.
     */
    public static void onStorageRemoved(Context context, int slot) {
        setPaths(context, slot);
    }

    public static void onStorageMounted(Context context) {
        refresh(context);
    }
}
