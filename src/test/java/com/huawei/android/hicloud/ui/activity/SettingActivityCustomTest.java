/*
 * Drives the settings screen through Robolectric, finding its rows by view tag instead of by id.
 * The test checks three things on the one activity: a stored preference, a started activity and a
 * local broadcast. The gallery service must be declared unbindable before the activity is built,
 * because setup runs the activity's creation. The progress dialog is put in place by the test, so
 * the broadcast check does not depend on any update flow having shown one.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.huawei.android.hicloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityCustomTest {

    /**
     * The rows are built by hand with their tags; the battery switch stores its preference, the
     * device name row opens the rename screen, and a "noNeedUpdate" answer closes the progress dialog.
     */
    @Test
    public void rowsSwitchesAndUpdateAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // No cloud gallery service to bind here (Robolectric would connect it with a null binder).
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.huawei.android.cg.CloudGallaryService"));
        // setup() runs create, start and resume, so the row container is inflated and its rows are
        // tagged before the lookups below.
        SettingActivityCustom activity = Robolectric.buildActivity(SettingActivityCustom.class).setup().get();
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.setting_layout);
        View battery = container.findViewWithTag("settings_battery");
        Switch batterySwitch = (Switch) battery.findViewById(R.id.setting_switch);
        // Inverting the current state, rather than setting a fixed value, always changes the
        // switch, so its change listener fires whatever state the preference started in.
        batterySwitch.setChecked(!batterySwitch.isChecked());
        // The default of true only matters if nothing was written; a passing check means the
        // listener stored the new state under this key.
        assertEquals(batterySwitch.isChecked(),
                app.getSharedPreferences("com.huawei.android.sync_settings_cfg", 0).getBoolean("need_battery_condition", true));

        // The tag is used as the code spells it; a different spelling would make findViewWithTag
        // return null.
        activity.onClick(container.findViewWithTag("settings_devuce_name"));
        // The row must start the rename screen with startActivityForResult; a plain startActivity
        // leaves this queue empty.
        Intent rename = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RenameDeviceActivity.class.getName(), rename.getComponent().getClassName());

        // The field is replaced with a dialog the test shows itself, so the assertion sees exactly
        // the dialog the receiver should dismiss.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.show();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.huawei.android.hicloud.intent.HISYNCSETTING").putExtra("type", "noNeedUpdate"));
        // LocalBroadcastManager delivers through a handler on the main looper; idling runs that
        // delivery before isShowing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
    }
}
