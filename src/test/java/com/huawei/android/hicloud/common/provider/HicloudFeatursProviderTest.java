/*
 * Queries HicloudFeatursProvider through the ContentResolver at its authority, as another app
 * would. The answers are checked against what the test writes into the stored account and the
 * cloud_photo_cfg preferences. setUp registers the provider and clears both the account and
 * CloudBackupSettings, so every test starts signed out with no switches. features reads a
 * name/value cursor into a map of "true"/"false" strings; the album path is read by column name
 * instead, since it returns one row. The last test checks that a switch change notifies observers
 * so they query again.
 */
package com.huawei.android.hicloud.common.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;
import com.huawei.android.hicloud.common.account.AccountInfo2;
import com.huawei.android.hicloud.common.config.CloudBackupConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The features provider as other apps query it, answering from the app's own settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HicloudFeatursProviderTest {
    /**
     * Paths are appended directly after the trailing slash.
     */
    private static final String BASE = "content://com.huawei.android.hicloud.provider/";
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority, so the resolver's queries for that authority
        // reach it.
        Robolectric.setupContentProvider(HicloudFeatursProvider.class, "com.huawei.android.hicloud.provider");
        resolver = context.getContentResolver();
        AccountInfo2.clearAccountInfo(context);
        // The backup switches live in a process-wide singleton that outlives each test's Application.
        CloudBackupSettings.getInstance(context).clearAll();
    }

    private void signIn() {
        Bundle account = new Bundle();
        account.putString("accountName", "alice@example.com");
        account.putString("serviceToken", "token-1");
        account.putString("userId", "10086");
        account.putInt("siteId", 1);
        // The account is saved without any device fields; the provider needs only what is set here
        // to answer "is_login" as true.
        AccountInfo2.saveAccount(account, context);
    }

    /**
     * Column 0 is taken as the name and column 1 as the value; a repeated name keeps only its last
     * value.
     */
    private Map<String, String> features(String path, String selection, String[] args) {
        Map<String, String> rows = new HashMap<>();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + path), null, selection, args, null)) {
            while (cursor.moveToNext()) {
                rows.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return rows;
    }

    @Test
    public void loginAndSwitchesFollowTheStoredAccountAndSettings() {
        assertEquals("false", features("is_login", null, null).get("IsLogin"));
        // Without an account the switch query returns no rows at all, not rows set to false.
        assertTrue("no switches without an account", features("query_switch_status", null, null).isEmpty());

        signIn();
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("photo_stream_switch", true)
                .putBoolean("net_3g_switch", false).commit();

        assertEquals("true", features("is_login", null, null).get("IsLogin"));
        Map<String, String> switches = features("query_switch_status", null, null);
        assertEquals("true", switches.get("isOpenPhoto"));
        assertEquals("false", switches.get("isOpenShare"));
        // net_3g_switch false is reported as is3Gdl "true".
        assertEquals("is3Gdl is the inverse of net_3g_switch", "true", switches.get("is3Gdl"));
    }

    @Test
    public void albumSwitchesComeInOneRowWithBatteryConditionOnByDefault() {
        signIn();
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("cloud_album_switch", true).commit();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "query_album_switch_status"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("true", cursor.getString(cursor.getColumnIndexOrThrow("isCloudAlbumOn")));
            // isPowerContrl is never written yet reads "true", so that is its default.
            assertEquals("true", cursor.getString(cursor.getColumnIndexOrThrow("isPowerContrl")));
            assertEquals("false", cursor.getString(cursor.getColumnIndexOrThrow("isPhotoUpOn")));
        }
    }

    @Test
    public void featureNamesAndPathsOutsideTheListAreRejected() {
        // The selection "featureName = ?" with one argument answers that feature alone; with no
        // selection, the full list includes IsSupportNewCloudPhoto.
        assertTrue(features("is_support_cloudphoto", "featureName = ?", new String[] {"IsPhotoshareOpen"}).containsKey("IsPhotoshareOpen"));
        assertTrue(features("is_support_cloudphoto", null, null).containsKey("IsSupportNewCloudPhoto"));
        try {
            // A name outside the provider's list surfaces as IllegalArgumentException from query
            // itself.
            features("is_support_cloudphoto", "featureName = ?", new String[] {"Other"});
            fail("unknown feature name");
        } catch (IllegalArgumentException expected) {
            // the cursor was closed before the throw
        }
        try {
            features("no_such_path", null, null);
            fail("unknown path");
        } catch (IllegalArgumentException expected) {
            // nothing to read
        }
    }

    @Test
    public void displayContentSaysWhetherAnyCloudServiceIsOn() {
        String off;
        // The first read is taken with no cloud service on, so it can be compared with the text
        // after one is turned on.
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "display_content_uri_query"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            off = cursor.getString(0);
        }
        context.getSharedPreferences("cloud_photo_cfg", 0).edit().putBoolean("cloud_album_switch", true).commit();
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "display_content_uri_query"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertFalse(off.equals(cursor.getString(0)));
            // With a service on, the text must match that string resource.
            assertEquals(context.getString(2131427816), cursor.getString(0));
        }
    }

    @Test
    public void aSwitchChangeTellsTheReadersToQueryAgain() {
        signIn();
        List<Uri> changed = new ArrayList<>();
        // The observer is registered on the authority root with descendants included, so a
        // notification for any provider path is caught.
        resolver.registerContentObserver(Uri.parse(BASE), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });

        CloudBackupConfig.setPhotoStreamEnabled(context, Boolean.TRUE);
        // The change notification is delivered on the main looper; the list must then hold exactly
        // SWITCH_STATUS_URI, once.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(CloudBackupConfig.SWITCH_STATUS_URI), changed);
        assertEquals("true", features("query_switch_status", null, null).get("isOpenPhoto"));
    }
}
