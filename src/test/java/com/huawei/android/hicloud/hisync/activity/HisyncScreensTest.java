/*
 * Robolectric tests that build three settings activities through create, start and resume with
 * setup(), then read what each screen shows. Any state a screen depends on is stored before
 * buildActivity, because setup() runs the whole start-up and the assertions follow at once. Views
 * and strings are looked up by raw numeric resource ids rather than R fields, so these tests
 * depend on those ids as compiled.
 */
package com.huawei.android.hicloud.hisync.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;


import com.huawei.android.hicloud.backup.logic.CloudBackupSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opens the hisync notepad, recording and cloud album settings screens. */
@RunWith(RobolectricTestRunner.class)
public class HisyncScreensTest {

    @Test
    public void notepadWithoutBackupShowsNoRecord() {
        NotepadActivity activity = Robolectric.buildActivity(NotepadActivity.class).setup().get();
        TextView lastBackup = activity.findViewById(0x7f090107);
        assertEquals(activity.getString(2131100046), lastBackup.getText().toString());
    }

    @Test
    public void recordingWithFailedBackupShowsErrorAndIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // The recording switch is turned on, and a time and return code 4 are stored under keys
        // built from the same key plus suffixes; with these in place the test expects the error
        // text, the icon view visible and the switch checked.
        CloudBackupSettings.getInstance(context).setBoolean("autorecordingkey", true);
        context.getSharedPreferences("deviceNameSp", 0).edit()
                .putString("autorecordingkey_time", "1").putInt("autorecordingkey_retcode", 4).commit();
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        assertEquals(activity.getString(2131100045),
                ((TextView) activity.findViewById(0x7f090130)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(0x7f090026).getVisibility());
        assertTrue(((CompoundButton) activity.findViewById(0x7f090131)).isChecked());
    }

    @Test
    public void cloudAlbumOffGreysUploadRows() {
        CloudAlbumActivity activity = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
        // Both rows use the same child id for their switch, so each row is first found by its tag
        // inside the container and only then the switch within it.
        CompoundButton album = activity.findViewById(0x7f090047).findViewWithTag("cloudAlbum")
                .findViewById(0x7f09004a);
        CompoundButton photo = activity.findViewById(0x7f090047).findViewWithTag("cloudPhoto")
                .findViewById(0x7f09004a);
        // With the album switch off, the photo row's switch is expected to be disabled, not merely
        // unchecked.
        assertFalse(album.isChecked());
        assertFalse(photo.isEnabled());
    }
}
