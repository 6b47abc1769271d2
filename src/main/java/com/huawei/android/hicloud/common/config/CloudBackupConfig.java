/*
 * Stores the cloud photo switches and tells readers to query again. store is the one write path:
 * it commits the switch to the settings file, then notifies the URI that readers watch. Photo
 * stream and share use SWITCH_STATUS_URI and the album switch has its own; refresh and clear
 * notify both. Several method names are aliases of the same write.
 */
package com.huawei.android.hicloud.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * The cloud photo switches that other apps (the gallery) read through HicloudFeatursProvider.
 * Each setter stores the switch in "cloud_photo_cfg" and tells the provider's observers that the
 * answer changed, so a reader re-queries instead of keeping an old value.
 */
public final class CloudBackupConfig {
    public static final Uri SWITCH_STATUS_URI = Uri.parse("content://com.huawei.android.hicloud.provider/query_switch_status");
    public static final Uri ALBUM_SWITCH_STATUS_URI = Uri.parse("content://com.huawei.android.hicloud.provider/query_album_switch_status");
    private static final String PREFS = "cloud_photo_cfg";

    private CloudBackupConfig() {
    }

    private static void store(Context context, String key, boolean value, Uri changed) {
        // commit finishes before notifyChange, so a reader that queries again at once sees the new
        // value.
        context.getSharedPreferences(PREFS, 0).edit().putBoolean(key, value).commit();
        context.getContentResolver().notifyChange(changed, null);
    }

    public static void setPhotoStreamEnabled(Context context, Boolean enabled) {
        // Unboxing a null enabled throws NullPointerException before anything is stored.
        store(context, "photo_stream_switch", enabled.booleanValue(), SWITCH_STATUS_URI);
    }

    public static void setPhotoStreamSwitch(Context context, Boolean enabled) {
        setPhotoStreamEnabled(context, enabled);
    }

    public static void setShareEnabled(Context context, Boolean enabled) {
        store(context, "share_photo_switch", enabled.booleanValue(), SWITCH_STATUS_URI);
    }

    public static void setSharePhotoSwitch(Context context, Boolean enabled) {
        setShareEnabled(context, enabled);
    }

    public static void setCloudAlbumSwitch(Context context, boolean enabled) {
        store(context, "cloud_album_switch", enabled, ALBUM_SWITCH_STATUS_URI);
    }

    /**
     * Tells readers to query the switches again (after a sign-in, for instance).
     */
    public static void refresh(Context context) {
        // Both URIs are notified, because no single changed value selects one.
        context.getContentResolver().notifyChange(SWITCH_STATUS_URI, null);
        context.getContentResolver().notifyChange(ALBUM_SWITCH_STATUS_URI, null);
    }

    /**
     * Turns the photo stream, share and album switches off (on sign-out) and tells the readers.
     */
    public static void clear(Context context) {
        // One editor and one commit drop all three keys together; readers then get whatever
        // default they use.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
        editor.remove("photo_stream_switch");
        editor.remove("share_photo_switch");
        editor.remove("cloud_album_switch");
        editor.commit();
        // Notifies after the commit, as store does.
        refresh(context);
    }

    public static void clearBackupConfig(Context context) {
        clear(context);
    }
}
