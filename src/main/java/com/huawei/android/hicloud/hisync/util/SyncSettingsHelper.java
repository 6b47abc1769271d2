/*
 * Reads the sync sources held by the ActivityStack singleton and builds a display string from the
 * sources that pass its filters. It also stores those sources back into ActivityStack through
 * setData for later use. enableCloudSyncDefaults switches on a fixed set of backup, album and
 * contact-sync settings and starts the backup and sync services. It then asks GalleryFeatureQuery
 * whether the gallery supports photo sharing, and only in that case turns on the photo-stream
 * settings and notifies CloudAlbumSettingsHelper.
 */
package com.huawei.android.hicloud.hisync.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hicloud.backup.logic.BackupLogicService;
import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.hicloud.hisync.model.SyncSource;
import com.huawei.android.hicloud.hisync.services.HiSyncService;
import com.huawei.android.hicloud.hisync.ui.ActivityStack;
import com.huawei.android.hicloud.provider.GalleryFeatureQuery;

import java.util.ArrayList;

public final class SyncSettingsHelper {
    /**
     * Holds a single key, so only the source at index 0 can be matched to a stored contact time;
     * every later index fails the bounds test in the loop.
     */
    private static String[] contactTimeKeys = new String[] {"contact_time"};

    // Joins the names of the sync sources that have already synced, separated by "\u3001".
    public static String getEnabledSyncItemNames(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.huawei.android.ds_preferences", 0);
        StringBuilder sb = new StringBuilder();
        ArrayList<SyncSource> sss = new ArrayList<>();
        // Sources whose name appears in this list are left out; a null list excludes nothing.
        ArrayList<String> names = ActivityStack.getInstance().getNames();
        if (ActivityStack.getInstance().getSyncSources() != null) {
            int length = ActivityStack.getInstance().getSyncSources().size();
            for (int i = 0; i < length; i++) {
                SyncSource ss = (SyncSource) ActivityStack.getInstance().getSyncSources().get(i);
                if (ss == null) {
                    continue;
                } else if (names == null || !names.contains(ss.getSourceName())) {
                    // Sources in sync state 2 are skipped whatever their stored time.
                    if (ss.getSyncState() == 2) {
                        continue;
                    } else if (i >= contactTimeKeys.length || sp.getLong(contactTimeKeys[i], 0) == 0) {
                        continue;
                    } else {
                        sb.append(ss.getSyncSourceName()).append("\u3001");
                        if (!sss.contains(ss)) {
                            sss.add(ss);
                        }
                    }
                } else {
                    continue;
                }
            }
            // Runs even when nothing qualified, so ActivityStack receives an empty list before
            // null is returned.
            ActivityStack.getInstance().setData(new ArrayList<Object>(sss));
            if (sss.size() == 0) {
                return null;
            }
            // Drops the trailing separator; this is reached only when sss is non-empty, so at
            // least one name and separator were appended.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
        return null;
    }

    /**
     * Writes the default switches and starts services; the album and backup switches are set only
     * when CloudBackupSettings returns an instance.
     */
    public static void enableCloudSyncDefaults(Context ctx) {
        CloudBackupSettings settings = CloudBackupSettings.getInstance(ctx);
        SharedPreferences share = ctx.getSharedPreferences("cloud_photo_cfg", 0);
        if (settings != null) {
            settings.setBoolean("autosmslistkey", true);
            settings.setBoolean("autocallloglistkey", true);
            settings.setBoolean("notepad", true);
            settings.setBoolean("autorecordingkey", true);
            // Each switch uses its own edit and a synchronous commit, so each value is on disk
            // before the next write.
            share.edit().putBoolean("cloud_album_switch", true).commit();
            share.edit().putBoolean("cloud_videoup_switch", true).commit();
            share.edit().putBoolean("cloud_photoup_switch", true).commit();
            share.edit().putBoolean("cloud_screenshot_switch", true).commit();

            Intent intent = new Intent(ctx, BackupLogicService.class);
            intent.setClassName(ctx, BackupLogicService.class.getName());
            intent.setAction("thirdapplicaitonloginction");
            ctx.startService(intent);
        }

        // The contact flag is written true just before being read, so the sync service starts
        // whenever SettingManager returns the stored value.
        SettingManager.setBooleanValue(ctx, "sync_contact", true);
        if (SettingManager.getBooleanValue(ctx, "sync_contact")) {
            Intent syncIntent = new Intent();
            syncIntent.putExtra("startSource", "startupGuide");
            syncIntent.setAction("com.huawei.android.hicloud.hisync.HISYNC_SERVICE");
            syncIntent.setClassName(ctx, HiSyncService.class.getName());
            ctx.startService(syncIntent);
        }
        // Returns false when the gallery provider is missing or the query fails, and the
        // photo-stream settings are then left untouched.
        boolean isGallerySupportPhotoShare = GalleryFeatureQuery.isGallerySupportPhotoShareFeature(ctx);
        if (isGallerySupportPhotoShare) {
            share = ctx.getSharedPreferences("cloud_photo_cfg", 0);
            share.edit().putBoolean("tuku_is_support", isGallerySupportPhotoShare).commit();
            share.edit().putBoolean("photo_stream_switch", true).commit();
            // Called only after both preference writes have been committed.
            CloudAlbumSettingsHelper.onPhotoStreamSwitchChanged(ctx, Boolean.valueOf(true));
        }
    }
}
