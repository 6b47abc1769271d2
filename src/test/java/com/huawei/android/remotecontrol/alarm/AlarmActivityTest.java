/*
 * Starts AlarmActivity through Robolectric with the message, ring and vibrate extras the alarm
 * command passes. It then checks the shown text and the vibrator state from Robolectric's shadow,
 * and that Back keeps the screen while the confirm button closes it.
 */
package com.huawei.android.remotecontrol.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.TextView;

import com.huawei.android.ds.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ring screen shows the message, vibrates, ignores Back and stops on a tap. */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {
    /**
     * Ring is always true here; only the message and the vibrate flag vary between tests.
     */
    private ActivityController<AlarmActivity> open(String message, boolean vibrate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("ring", true);
        intent.putExtra("vibrate", vibrate);
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup();
    }

    @Test
    public void showsMessageVibratesAndStopsOnTap() {
        AlarmActivity activity = open("Please call 123", true).get();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        assertEquals("Please call 123", ((TextView) activity.findViewById(R.id.almmsg_tv)).getText().toString());
        assertTrue(shadowOf(vibrator).isVibrating());
        // A true return from dispatchKeyEvent means Back was consumed, and the activity must not
        // be finishing afterwards.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        // Tapping confirm must both finish the activity and stop the vibration.
        activity.findViewById(R.id.confirm_btn).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void emptyMessageShowsDefaultText() {
        // An empty message falls back to the alarm_msg_default string; vibration is off for this
        // case.
        AlarmActivity activity = open("", false).get();

        assertEquals(activity.getString(R.string.alarm_msg_default),
                ((TextView) activity.findViewById(R.id.almmsg_tv)).getText().toString());
    }
}
