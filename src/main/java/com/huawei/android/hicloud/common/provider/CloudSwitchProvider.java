/*
 * Groups two pairs of static checks. Gallery support comes from GalleryFeatureQuery, and the cloud
 * album switch comes from the "cloud_photo_cfg" preferences, which read as off when never written.
 * isGalleryEnabled and isAlbumEnabled only forward to the other member of their pair.
 */
package com.huawei.android.hicloud.common.provider;

import android.content.Context;

/**
 * The cloud switches that depend on what the phone's gallery supports.
 */
public final class CloudSwitchProvider {
    private CloudSwitchProvider() {
    }

    public static boolean isCloudPhotoSupported(Context context) {
        return GalleryFeatureQuery.queryFeature(context, new String[]{"IsGallerySupportCloudPhoto"});
    }

    /**
     * The gallery on the device takes part in cloud photos.
     */
    public static boolean isGalleryEnabled(Context context) {
        return isCloudPhotoSupported(context);
    }

    /**
     * Gallery sync is open when the cloud album switch is on.
     */
    public static boolean isGallerySyncOpen(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_switch", false);
    }

    /**
     * The cloud album switch as the album settings screen reads it.
     */
    public static boolean isAlbumEnabled(Context context) {
        return isGallerySyncOpen(context);
    }
}
