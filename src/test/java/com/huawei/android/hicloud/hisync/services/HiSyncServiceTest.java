package com.huawei.android.hicloud.hisync.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HiSyncServiceTest {
    private HiSyncService service;
    private IHiSyncService remote;

    @Before
    public void setUp() {
        service = Robolectric.buildService(HiSyncService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.huawei.android.hicloud.hisync.HISYNC_SERVICE"));
        // Another app talks to the service through the proxy, over the binder's transactions.
        remote = new HiSyncServiceProxy(binder);
    }

    /**
     * Nothing runs: status 0 and not ready.
     */
    @Test
    public void idleServiceReportsItsStatusThroughTheBinder() throws Exception {
        assertEquals(0, remote.getStatus());
        assertFalse(remote.isReady());
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }

    /**
     * Clearing contacts drops the cached cloud contact count; an empty or null list is refused.
     */
    @Test
    public void clearingContactsResetsTheCloudCount() throws Exception {
        SharedPreferences prefs = service.getSharedPreferences("sync_contact_spfile", 0);
        prefs.edit().putInt("cloud_contactNum", 42).commit();
        remote.clearSyncTypes(new ArrayList<SyncType>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, prefs.getInt("cloud_contactNum", -1));
        remote.clearSyncTypes(new ArrayList<>(Arrays.asList(SyncType.CONTACT)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, prefs.getInt("cloud_contactNum", -1));
    }

    /**
     * Requested types are queued and become the types the sync library works on; a stop takes
     * them out again.
     */
    @Test
    public void requestedTypesAreQueuedUntilStopped() throws Exception {
        service.scheduleSync(new ArrayList<>(Arrays.asList(SyncType.MESSAGE)), false);
        assertArrayEquals(new int[]{32}, service.getSyncTypeIds());
        service.scheduleSync(new ArrayList<>(Arrays.asList(SyncType.MESSAGE)), true);
        assertArrayEquals(new int[]{16}, service.getSyncTypeIds());
    }
}
