/*
 * Tests the receivers the manifest registers by calling onReceive directly under Robolectric, then
 * checks what each one leaves behind. The storage receiver writes the time of a card change into
 * the "DelayCache[v1.3.0]" preferences, which changeTime reads with 0 as the "nothing recorded"
 * value. The connectivity receiver starts CloudGallaryService with a TaskState extra, which the
 * test finds by polling the started services.
 */
package com.huawei.android.cg.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.huawei.android.cg.util.AppContextHolder;
import com.huawei.android.cg.vo.TaskState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Status broadcasts reach the receivers the manifest registers: SD card changes are recorded and
 * handed on after a delay; network changes reach the service as a task state.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusReceiversTest {
    /**
     * The default of 0 means that no storage change was recorded, which the ignored-broadcast test
     * relies on.
     */
    private static long changeTime(Context context) {
        return context.getSharedPreferences("DelayCache[v1.3.0]", 0)
                .getLong("android.intent.action.SDCARD_CHANGED", 0);
    }

    @Test
    public void removedCardIsRecordedAsAStorageChange() {
        Context context = RuntimeEnvironment.getApplication();
        // The holder is given the application before onReceive runs.
        AppContextHolder.setContext(context);
        // The time is taken before the broadcast, so a change time recorded during onReceive is at
        // least this value.
        long before = System.currentTimeMillis();
        Intent removed = new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard1"));
        new StorageStatusReceiver().onReceive(context, removed);
        assertTrue(changeTime(context) >= before);
    }

    @Test
    public void wifiComingUpStartsThePhotoUploadOfTheService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A logged-in account with the cloud album and photo upload switches on.
        context.getSharedPreferences("com.huawei.android.cg.fileshare.SETTING", 0).edit()
                .putBoolean("AccountInfoUtilis_log_on", true)
                .putBoolean("SwitchHelperUtilisCloudAlbumOn", true)
                .putBoolean("SwitchHelperUtilisPhotoUpOn", true)
                .putBoolean("SwitchHelperUtilisPowerContrl", false)
                .commit();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The receiver is called directly rather than through a sent broadcast.
        new CGCommonStatusReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The network change is handled on the receiver thread, which then starts the service.
        TaskState state = null;
        // The loop polls up to 100 times, sleeping 50 ms whenever no service has been started yet,
        // for about 5 seconds in all. It skips intents for other components and states without
        // photo upload. If none qualifies, state stays null and the assertion below fails with a
        // NullPointerException.
        for (int i = 0; i < 100 && state == null; i++) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started == null) {
                Thread.sleep(50);
            } else if ("com.huawei.android.cg.CloudGallaryService".equals(started.getComponent().getClassName())) {
                TaskState candidate = started.getExtras().getParcelable("IProcessor");
                if (candidate != null && candidate.isPhotoUploadAllow() == 1) {
                    state = candidate;
                }
            }
        }
        // No video switch was stored, and the state reports video upload as 0 and no stop of all
        // tasks.
        assertEquals(0, state.isVideoUploadAllow());
        assertEquals(0, state.getStopAllTask());
    }

    @Test
    public void broadcastWithoutAPathIsIgnored() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
        // A mounted broadcast with no data URI carries no path, so nothing is recorded and the
        // change time stays at its default of 0.
        new StorageStatusReceiver().onReceive(context, new Intent(Intent.ACTION_MEDIA_MOUNTED));
        assertEquals(0, changeTime(context));
    }
}
