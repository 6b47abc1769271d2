/*
 * Tests the calendar sync switch and the activity's result handling. One toggle of the switch
 * writes the module state to both BackupConfigManager accessors and disables the ll_button row
 * while sync is on. The send_config broadcast is debounced on the main looper, so it fires once
 * after the last toggle. A receiver counts those broadcasts until the clock has been advanced past
 * the delay.
 */
package com.huawei.android.hicloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;

import com.huawei.android.hicloud.R;
import com.huawei.android.hicloud.backup.logic.BackupConfigManager;
import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SyncCalendarActivityTest {

    /**
     * The switch writes both stores of the module state, and quick toggles send one send_config
     * 1.5 s after the last one.
     */
    @Test
    public void switchStoresStateAndDebouncesConfig() {
        SyncCalendarActivity activity = Robolectric.buildActivity(SyncCalendarActivity.class).setup().get();
        AtomicInteger configs = new AtomicInteger();
        // The module name is asserted inside onReceive; a failure there is thrown during dispatch
        // on the main looper, so it surfaces from idleFor.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                assertEquals("synccalendarkey", intent.getStringExtra("moduleName"));
                configs.incrementAndGet();
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter("com.huawei.android.hicloud.intent.send_config"));
        CompoundButton syncSwitch = (CompoundButton) activity.findViewById(R.id.button_backup_ok);
        BackupConfigManager config = BackupConfigManager.getInstance(activity);

        // Turning sync on must update getSwitch and getBoolean together and disable the row;
        // turning it off reverses all three.
        syncSwitch.setChecked(true);
        assertTrue(config.getSwitch("synccalendarkey"));
        assertTrue(config.getBoolean("synccalendarkey"));
        assertFalse(activity.findViewById(R.id.ll_button).isEnabled());
        syncSwitch.setChecked(false);
        assertFalse(config.getSwitch("synccalendarkey"));
        assertFalse(config.getBoolean("synccalendarkey"));
        assertTrue(activity.findViewById(R.id.ll_button).isEnabled());

        // Two toggles happen within the delay; advancing 1600 ms, past the 1.5 s delay, fires only
        // the send queued by the last toggle, so the count is 1, not 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // The broadcast manager is process-wide: a later test's configs are not this receiver's.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        assertEquals(1, configs.get());
    }

    /** A sync result with code 13 tells the user the service is unavailable. */
    @Test
    public void serviceUnavailableResult() {
        SyncCalendarActivity activity = Robolectric.buildActivity(SyncCalendarActivity.class).setup().get();
        ModuleRst result = new ModuleRst();
        result.setRetCode(13);
        // Message 116 carries a ModuleRst; handleMessage returns false, and retCode 13 selects the
        // service-unavailable toast.
        assertFalse(activity.handleMessage(Message.obtain(null, 116, result)));
        assertEquals(activity.getString(R.string.sp_service_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
