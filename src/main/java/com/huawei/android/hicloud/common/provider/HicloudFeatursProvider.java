/*
 * Exposes read-only feature and switch status to other apps as a content provider under the
 * com.huawei.android.hicloud.provider authority. Each path maps to a code from 1 to 6, and query
 * builds a fresh MatrixCursor from backup config, auth token checks, shared preference switches or
 * a call into another provider, then returns it. Insert, delete, update and getType do nothing, so
 * writes have no effect. Unknown paths and unsupported feature names throw
 * IllegalArgumentException instead of returning an empty cursor.
 */
package com.huawei.android.hicloud.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;
import com.huawei.android.hicloud.common.config.ConfigConstants;
import com.huawei.android.hicloud.icloudgallery.CloudGalleryFacade;
import com.huawei.android.hicloud.util.BackupUtils;
import com.huawei.android.hicloud.util.LogUtil;

public class HicloudFeatursProvider extends ContentProvider {
    /**
     * The root code -1 lies outside 1 to 6, so the bare authority and every unregistered path
     * reach the default branch of query.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "is_support_cloudphoto", 1);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "is_login", 2);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "query_switch_status", 3);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "query_album_switch_status", 4);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "is_support_eassistant", 5);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "display_content_uri_query", 6);
    }

    /**
     * Does no setup; every lookup happens in query through getContext().
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only case 3 reads this flag, which starts true and is cleared there.
        boolean is3Gdl = true;
        Context context;
        MatrixCursor cursor;
        String displayContent;
        switch (uriMatcher.match(uri)) {
            case 1:
                cursor = new MatrixCursor(new String[]{"featureName", "value"});
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "is_support_cloudphoto");
                }
                // Case 1 reports whether the server config enables the new cloud gallery.
                boolean isSupportNewCloudPhoto = BackupConfigManager.getInstance(getContext()).isConfigEnabled("server_config_gallery");
                // A null selection, null arguments or any count other than one yields the default
                // IsSupportNewCloudPhoto row; with one argument the row takes the caller's name,
                // yet both accepted names carry the same value, e.g. {"IsPhotoshareOpen"} gives
                // (IsPhotoshareOpen, isSupportNewCloudPhoto).
                if (selection == null || selectionArgs == null || selectionArgs.length != 1) {
                    cursor.addRow(new Object[]{"IsSupportNewCloudPhoto", Boolean.valueOf(isSupportNewCloudPhoto)});
                } else {
                    String name = selectionArgs[0];
                    if ("IsPhotoshareOpen".equals(name) || "IsSupportNewCloudPhoto".equals(name)) {
                        cursor.addRow(new Object[]{name, Boolean.valueOf(isSupportNewCloudPhoto)});
                    } else {
                        // Closed before throwing because the caller never receives this cursor.
                        cursor.close();
                        throw new IllegalArgumentException("IllegalArgument featureName = " + name);
                    }
                }
                return cursor;
            case 2:
                cursor = new MatrixCursor(new String[]{"featureName", "value"});
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "is_login");
                }
                context = getContext();
                boolean hasAccount = HiSyncAccountManager.hasAuthToken(context);
                cursor.addRow(new Object[]{"IsLogin", Boolean.valueOf(hasAccount)});
                // A logged-in result also refreshes the cloud backup config as a side effect;
                // without a token the row says false and no refresh runs.
                if (hasAccount) {
                    CloudBackupConfig.refresh(context);
                }
                return cursor;
            case 3:
                cursor = new MatrixCursor(new String[]{"featureName", "value"});
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "query_swtich_status");
                }
                Context mContext = getContext();
                // Without an auth token the cursor keeps its columns but has no rows, so callers
                // must handle an empty result.
                if (HiSyncAccountManager.hasAuthToken(mContext)) {
                    SharedPreferences cloud = mContext.getSharedPreferences("cloud_photo_cfg", 0);
                    cursor.addRow(new Object[]{"isOpenPhoto", Boolean.valueOf(cloud.getBoolean("photo_stream_switch", false))});
                    cursor.addRow(new Object[]{"isOpenShare", Boolean.valueOf(cloud.getBoolean("share_photo_switch", false))});
                    // is3Gdl is the inverse of net_3g_switch: a stored true, also the default when
                    // unset, yields false, and a stored false yields true.
                    if (cloud.getBoolean("net_3g_switch", true)) {
                        is3Gdl = false;
                    }
                    cursor.addRow(new Object[]{"is3Gdl", Boolean.valueOf(is3Gdl)});
                }
                return cursor;
            case 4:
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "query_album_swtich_status");
                }
                // Case 4 returns a single row whose columns are the switches themselves rather
                // than name-value pairs, so the value order in addRow must follow this column
                // order.
                cursor = new MatrixCursor(new String[]{"isPhotoUpOn", "isVideoUpOn", "isScreenShotOn", "isPowerContrl", "isCloudAlbumOn", "isAlbum3GAllow"});
                Context mContext2 = getContext();
                if (HiSyncAccountManager.hasAuthToken(mContext2)) {
                    SharedPreferences cloudphoto = mContext2.getSharedPreferences("cloud_photo_cfg", 0);
                    // isPowerContrl comes from the sync settings file and defaults to true, while
                    // every other column here defaults to false.
                    SharedPreferences syncSet = mContext2.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
                    cursor.addRow(new Object[]{Boolean.valueOf(cloudphoto.getBoolean("cloud_photoup_switch", false)), Boolean.valueOf(cloudphoto.getBoolean("cloud_videoup_switch", false)), Boolean.valueOf(cloudphoto.getBoolean("cloud_screenshot_switch", false)), Boolean.valueOf(syncSet.getBoolean("need_battery_condition", true)), Boolean.valueOf(cloudphoto.getBoolean("cloud_album_switch", false)), Boolean.valueOf(cloudphoto.getBoolean("cloud_album_netswitch", false))});
                }
                return cursor;
            case 5:
                cursor = new MatrixCursor(new String[]{"featureName", "value"});
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "is_support_eassistant");
                }
                cursor.addRow(new Object[]{"IsSupportEassistant", Boolean.valueOf(CloudGalleryFacade.hasAssistantApp())});
                return cursor;
            case 6:
                // Case 6 returns one row of display text chosen by whether any sync, backup, album
                // or phone finder feature is on.
                cursor = new MatrixCursor(new String[]{"display_content"});
                if (LogUtil.isLoggable(Log.DEBUG)) {
                    LogUtil.debug("HicloudFeatursProvider", "query_display_content");
                }
                context = getContext();
                BackupConfigManager manager = BackupConfigManager.getInstance(context);
                // Contact, calendar and WLAN sync stay out of setting_status and are checked
                // separately in the final choice.
                boolean syncContact = manager.getSwitch("synccontactkey");
                boolean setting_sms = manager.getSwitch("autosmslistkey");
                boolean setting_callfile = manager.getSwitch("autocallloglistkey");
                boolean setting_recorder = manager.getSwitch("autorecordingkey");
                boolean setting_notepad = manager.getSwitch("notepad");
                boolean setting_phonemanager = manager.getSwitch("autophonemanagerkey");
                boolean syncCalendar = manager.getSwitch("synccalendarkey");
                boolean syncWlan = manager.getSwitch("syncwlankey");
                // true when any cloud backup item is enabled
                boolean setting_status = setting_sms || setting_callfile || setting_recorder || setting_notepad || setting_phonemanager;
                boolean albumOpen = context.getSharedPreferences("cloud_photo_cfg", 0).getBoolean("cloud_album_switch", false);
                boolean phoneFinderOpen = false;
                // When the phone finder action is available, its state comes from a getEnable call
                // whose bundle holds the flag under result; a null bundle leaves it false.
                if (BackupUtils.isActionAvailable(context, "com.huawei.android.remotecontrol.PHONEFINDER_ENTTRANCE", "com.huawei.android.remotecontrol")) {
                    Bundle resultFinderOpen = context.getContentResolver().call(ConfigConstants.phoneFinderUri, "getEnable", null, null);
                    if (resultFinderOpen != null) {
                        phoneFinderOpen = resultFinderOpen.getBoolean("result");
                    }
                } else {
                    // Otherwise the stored status must be exactly 1; 0, unset or any other value
                    // counts as off.
                    if (1 == context.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getInt("phone_finder_switch_status", 0)) {
                        phoneFinderOpen = true;
                    }
                }
                // One open feature is enough for the first string; only when all are closed is the
                // second one used.
                if (syncContact || setting_status || albumOpen || phoneFinderOpen || syncCalendar || syncWlan) {
                    displayContent = context.getString(2131427816);
                } else {
                    displayContent = context.getString(2131427817);
                }
                cursor.addRow(new Object[]{displayContent});
                return cursor;
            default:
                // Reached for unregistered paths, including the root URI that matches -1.
                throw new IllegalArgumentException("Unkown URI " + uri);
        }
    }
}
