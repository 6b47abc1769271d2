/*
 * Drives ClearService straight through onStartCommand on a service that Robolectric created, with
 * no Android framework delivering the intents. An intent without the CLEAR_KEY extra is ignored.
 * An intent that carries it asks to be redelivered. After the main looper runs, the shadow
 * PowerManager has recorded a reboot for a factory reset.
 */
package com.huawei.android.remotecontrol.clear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ClearService (the pre-KitKat wipe) only acts on its own key. */
@RunWith(RobolectricTestRunner.class)
public class ClearServiceTest {
    @Test
    public void startWithoutClearKeyDoesNothing() {
        ClearService service = Robolectric.buildService(ClearService.class).create().get();

        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        // A pendingCount of zero shows the ignored intent queued nothing.
        assertEquals(0, service.pendingCount);
    }

    @Test
    public void clearWithoutMountServiceIsRedeliveredLater() {
        ClearService service = Robolectric.buildService(ClearService.class).create().get();
        Intent clear = new Intent().putExtra("CLEAR_KEY", "CLEAR_VALUE");

        // START_REDELIVER_INTENT means Android would hand the same clear intent back if the
        // service were killed before finishing.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(clear, 0, 1));
    }

    @Test
    public void clearWithNoVolumeToFormatResetsAtOnce() {
        ClearService service = Robolectric.buildService(ClearService.class).create().get();
        Intent clear = new Intent().putExtra("CLEAR_KEY", "CLEAR_VALUE");

        service.onStartCommand(clear, 0, 1);
        // The reset is posted to the main looper. Without idle() no reboot would be recorded yet,
        // and get(0) below would throw on the empty list.
        shadowOf(Looper.getMainLooper()).idle();

        PowerManager pm = (PowerManager) service.getSystemService("power");
        assertEquals("resetfactory", shadowOf(pm).getRebootReasons().get(0));
    }
}
