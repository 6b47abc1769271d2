/*
 * A content provider that answers queries only; delete and update return 0, and insert and getType
 * return null. query maps four paths to codes 1–4. Codes 1–3 return a featureName/value cursor,
 * while code 4 returns a separate six-column cursor. Codes 2–4 check login state through
 * HiSyncAccountManager. Codes 3 and 4 add rows only when logged in and read them from the
 * "cloud_photo_cfg" preferences.
 */
package com.huawei.android.hicloud.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.huawei.android.hicloud.common.account.HiSyncAccountManager;
import com.huawei.android.hicloud.common.album.CloudAlbumSettingsHelper;
import com.huawei.android.util.HiSyncLog;

public class HicloudFeatursProvider extends ContentProvider {
    /**
     * Built with -1, the code match returns for an unregistered path; query rejects that value.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        // Codes 1–4 registered here are the values query branches on.
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "is_support_cloudphoto", 1);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "is_login", 2);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "query_switch_status", 3);
        uriMatcher.addURI("com.huawei.android.hicloud.provider", "query_album_switch_status", 4);
    }

    /**
     * Writes are not supported; callers get 0 rows affected.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Needs no setup; preferences are opened on demand through getContext in query.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        MatrixCursor mCursor = new MatrixCursor(new String[]{"featureName", "value"});
        // Closes the unused cursor before throwing for an unknown path.
        if (-1 == match) {
            mCursor.close();
            throw new IllegalArgumentException("Unkown URI " + uri);
        }
        SharedPreferences.Editor e;
        SharedPreferences share;
        boolean isLogined;
        if (1 == match) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HicloudFeatursProvider", "is_support_cloudphoto");
            }
            // Always reports true. As a side effect it records IsPhotoShareExist in the sync
            // settings preferences on every such query.
            mCursor.addRow(new Object[]{"IsPhotoshareOpen", Boolean.valueOf(true)});
            e = getContext().getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).edit();
            e.putBoolean("IsPhotoShareExist", true);
            e.commit();
        } else if (2 == match) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HicloudFeatursProvider", "is_login");
            }
            Context ctx = getContext();
            isLogined = HiSyncAccountManager.hasAuthToken(ctx);
            mCursor.addRow(new Object[]{"IsLogin", Boolean.valueOf(isLogined)});
            if (isLogined) {
                // Runs on every is_login query made while logged in, not only the first.
                CloudAlbumSettingsHelper.onLoginConfirmed(ctx);
            }
        } else if (3 == match) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HicloudFeatursProvider", "query_swtich_status");
            }
            Context context = getContext();
            // When not logged in, the cursor keeps its two columns but has no rows.
            if (HiSyncAccountManager.hasAuthToken(context)) {
                share = context.getSharedPreferences("cloud_photo_cfg", 0);
                mCursor.addRow(new Object[]{"isOpenPhoto", Boolean.valueOf(share.getBoolean("photo_stream_switch", false))});
                mCursor.addRow(new Object[]{"isOpenShare", Boolean.valueOf(share.getBoolean("share_photo_switch", false))});
                // Inverted from the stored switch: net_3g_switch defaults to true, so is3Gdl
                // defaults to false.
                mCursor.addRow(new Object[]{"is3Gdl", Boolean.valueOf(!share.getBoolean("net_3g_switch", true))});
            }
        } else if (4 == match) {
            if (HiSyncLog.isLoggable(Log.DEBUG)) {
                HiSyncLog.debug("HicloudFeatursProvider", "query_album_swtich_status");
            }
            // The album status uses its own column layout instead of featureName/value rows.
            MatrixCursor albumCursor = new MatrixCursor(new String[]{"isPhotoUpOn", "isVideoUpOn", "isScreenShotOn", "isPowerContrl", "isCloudAlbumOn", "isAlbum3GAllow"});
            isLogined = HiSyncAccountManager.hasAuthToken(getContext());
            if (isLogined) {
                SharedPreferences shareAlbum = getContext().getSharedPreferences("cloud_photo_cfg", 0);
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.huawei.android.sync_settings_cfg", 0);
                // The row order must match the six column names above. isPowerContrl comes from
                // the sync settings file and defaults to true, while the others default to false.
                albumCursor.addRow(new Object[]{Boolean.valueOf(shareAlbum.getBoolean("cloud_photoup_switch", false)), Boolean.valueOf(shareAlbum.getBoolean("cloud_videoup_switch", false)), Boolean.valueOf(shareAlbum.getBoolean("cloud_screenshot_switch", false)), Boolean.valueOf(sharedPreferences.getBoolean("need_battery_condition", true)), Boolean.valueOf(shareAlbum.getBoolean("cloud_album_switch", false)), Boolean.valueOf(shareAlbum.getBoolean("cloud_album_netswitch", false))});
            }
            // Closes the featureName/value cursor, which this branch does not use, before
            // returning the album cursor.
            mCursor.close();
            return albumCursor;
        }
        return mCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
