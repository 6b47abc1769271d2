/*
 * Checks the photo stream settings screen: its mobile data switch starts checked when nothing is
 * saved, saving it off writes the preference and sends a broadcast, and the hint texts differ
 * between a CN build and one with hw_optb set to 156. The system properties are overridden before
 * each activity is built, because the screen reads them as it is created.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoStreamActivityTest {

    /**
     * The switches start from the saved values (mobile data on when never saved, with its hint); turning mobile data
     * off saves it and broadcasts the 3G switch to holders of the photo share permission. The hints read the
     * PhotoStream texts (the extra one outside overseas builds), in an hw_optb=156 build too.
     */
    @Test
    public void mobileDataSwitchIsSavedAndBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the first build; the override stays in force for the second activity too.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        PhotoStreamActivity activity = Robolectric.buildActivity(PhotoStreamActivity.class).setup().get();
        // The views are looked up by raw resource ids, so the assertions depend on those ids
        // staying the same.
        CompoundButton net3g = (CompoundButton) activity.findViewById(2131755657);
        assertTrue(net3g.isChecked());
        assertEquals("Use mobile data", ((TextView) activity.findViewById(2131755659)).getText().toString());
        assertEquals("Photos can upload over Wi-Fi or mobile data.",
                ((TextView) activity.findViewById(2131755662)).getText().toString());
        // setChecked fires the change listener at once, so the preference and the broadcast can be
        // read without idling a looper.
        net3g.setChecked(false);
        SharedPreferences prefs = app.getSharedPreferences("cloud_photo_cfg", 0);
        // The default true makes this pass only when false was actually stored under
        // "cloud_photo_cfg".
        assertFalse(prefs.getBoolean("net_3g_switch", true));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Takes the last broadcast, because the screen may have sent others while being built.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.huawei.hicloud.intent.action.3GALLOW_SWITCH", last.getAction());
        assertTrue(last.getBooleanExtra("is3GAllowOn", false));
        ShadowSystemProperties.override("ro.config.hw_optb", "156");
        // A new activity is needed because the hw_optb value is only read when the screen is
        // created.
        activity = Robolectric.buildActivity(PhotoStreamActivity.class).setup().get();
        // The first hint is read from a different view id than in the CN build.
        assertEquals("Use mobile data", ((TextView) activity.findViewById(2131755661)).getText().toString());
        assertEquals("Photos can upload over WLAN or mobile data.",
                ((TextView) activity.findViewById(2131755662)).getText().toString());
    }
}
