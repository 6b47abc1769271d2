/*
 * Checks the cloud gallery settings screen built by Robolectric. Its switches save to the
 * "cloud_photo_cfg" preferences, and its receivers react to local broadcasts. The tests also cover
 * its album list adapter and its teardown. Every test starts signed out, and the gallery service
 * is declared unbindable, so the screen works with no gallery connection. Results are read back
 * through SharedPreferences, view ids, and the activity's package-visible dialog and adapter
 * fields. The main looper is idled after a change whenever the screen's reaction is posted to it
 * rather than done inline.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.common.account.AccountInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudGalleryActivityTest {

    /**
     * Signed out, whatever an earlier test left cached; no cloud gallery service to bind here
     * (Robolectric would connect it with a null binder).
     */
    @Before
    public void noGalleryService() {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo2.clearAccountInfo(app);
        // With the component unbindable, bindService to it fails instead of connecting.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
    }

    /**
     * The album switch is saved, announced to the module list (MODULEBUTTON_CHANGED "uploadphotokey")
     * and greys the album restore row out while on; turning it off also drops the mobile-data permission.
     */
    @Test
    public void albumSwitchIsSavedAndAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        CloudGalleryActivity activity = Robolectric.buildActivity(CloudGalleryActivity.class).setup().get();
        final List<String> modules = new ArrayList<>();
        // The receiver is registered after setup, so only broadcasts caused by the switch change
        // land in the list; it keeps the "moduleName" extra of each one.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                modules.add(intent.getStringExtra("moduleName"));
            }
        }, new IntentFilter("com.huawei.hicloud.intent.action.MODULEBUTTON_CHANGED"));
        SharedPreferences prefs = app.getSharedPreferences("cloud_photo_cfg", 0);
        // The mobile-data permission starts on, so that turning the album switch off can be seen
        // clearing it.
        prefs.edit().putBoolean("cloud_album_netswitch", true).commit();
        CompoundButton albumSwitch = (CompoundButton) activity.findViewById(R.id.cloudgallery_album_switch);

        albumSwitch.setChecked(true);
        // The local broadcast is delivered through the main looper, so the looper is idled before
        // the module list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("cloud_album_switch", false));
        assertEquals(Collections.singletonList("uploadphotokey"), modules);
        assertFalse(activity.findViewById(R.id.album_layout).isEnabled());
        // Turning the switch on leaves the mobile-data permission as it was.
        assertTrue(prefs.getBoolean("cloud_album_netswitch", false));

        // No idle is needed here: the preferences and the row's enabled state change synchronously
        // inside the switch's change handling.
        albumSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("cloud_album_switch", true));
        assertFalse(prefs.getBoolean("cloud_album_netswitch", true));
        assertTrue(activity.findViewById(R.id.album_layout).isEnabled());
    }

    /** The gallery service's answer (CLOUDALBUM_RESULT) sets the cloud photo switch and lets the user toggle it. */
    @Test
    public void cloudPhotoResultSetsAllowSwitch() {
        CloudGalleryActivity activity = Robolectric.buildActivity(CloudGalleryActivity.class).setup().get();
        // Built as the gallery service sends it: a bundle under "cloudAlbumStatus" carrying
        // "isCloudPhotoAllow".
        Bundle status = new Bundle();
        status.putBoolean("isCloudPhotoAllow", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.huawei.hicloud.intent.action.CLOUDALBUM_RESULT").putExtra("cloudAlbumStatus", status));
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton allow = (CompoundButton) activity.findViewById(R.id.allow_switch);
        assertTrue(allow.isChecked());
        assertTrue(allow.isEnabled());
        // Handling the result leaves no dialog open.
        assertTrue(activity.dialog == null);
    }

    /** A row the album list reuses for the next album leaves the switch saved for the album it showed before. */
    @Test
    public void reusedAlbumRowKeepsTheEarlierSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("cloud_photo_cfg", 0);
        // The photo switch is saved on and the video switch off, so a write from the wrong row
        // would show up as a changed photo value.
        prefs.edit().putBoolean("cloud_photoup_switch", true).putBoolean("cloud_videoup_switch", false).commit();
        CloudGalleryActivity activity = Robolectric.buildActivity(CloudGalleryActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.auto_sync_list);
        // Row 0 is built fresh and then handed back as convertView for position 1, as ListView
        // recycling does; binding position 1 must leave cloud_photoup_switch true.
        View row = activity.adapter.getView(0, null, list);
        activity.adapter.getView(1, row, list);
        assertTrue(prefs.getBoolean("cloud_photoup_switch", false));
    }

    /** Closing the screen when the backup service has not connected (no binder) ends it without a crash. */
    @Test
    public void closesWithoutTheBackupService() {
        // The whole lifecycle runs while the backup service never connected; reaching destroyed
        // without an exception is the check.
        CloudGalleryActivity activity = Robolectric.buildActivity(CloudGalleryActivity.class).setup().pause().stop().destroy().get();
        assertTrue(activity.isDestroyed());
    }
}
