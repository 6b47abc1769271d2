/*
 * Checks IBackupService marshalling across a binder. Recorder is a stub that stores which method
 * ran, its Messenger and up to two arguments, and returns 42. Each test calls through
 * IBackupServiceProxy and compares what arrived with what was sent. A dropped, reordered or
 * mistyped parcel field shows up as a wrong call name, a wrong value, or a return other than 42.
 * asInterface is checked on its own because a local binder is returned without a proxy.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * IBackupService as another app calls it: each call goes through IBackupServiceProxy, a real
 * binder transaction and IBackupService$Stub.onTransact, which must read back what was written.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupServiceAidlTest {
    /**
     * The fields are overwritten on every call, so only the most recent call can be inspected.
     */
    static final class Recorder extends IBackupService$Stub {
        String call;
        Messenger messenger;
        Object arg1;
        Object arg2;

        /**
         * 42 is a marker: a return of 42 at the proxy shows the value came back through the reply
         * rather than as a default 0.
         */
        private int record(String name, Messenger m, Object a, Object b) {
            this.call = name;
            this.messenger = m;
            this.arg1 = a;
            this.arg2 = b;
            return 42;
        }

        /**
         * The int id is boxed into arg1, so the test compares it as an Integer.
         */
        @Override public void register(Messenger m, int id) { record("register", m, id, null); }
        @Override public int doAutoBackupCallLog(Messenger m) { return record("callLog", m, null, null); }
        @Override public int doAutoBackupNotePad(Messenger m, boolean merge) { return record("notepad", m, merge, null); }
        @Override public int doAutoBackupPhoneManager(Messenger m) { return record("phoneManager", m, null, null); }
        @Override public int doAutoBackupRecording(Messenger m) { return record("recording", m, null, null); }
        @Override public int doAutoBackupSms(Messenger m) { return record("sms", m, null, null); }
        @Override public int doAutoSyncCalendar(Messenger m, int d) { return record("calendar", m, d, null); }
        @Override public int doAutoSyncContact(Messenger m, SyncType t) { return record("contact", m, t, null); }
        @Override public int doAutoSyncWlan(Messenger m, int d) { return record("wlan", m, d, null); }
        @Override public int doRestoreCallLog(Messenger m) { return record("restoreCallLog", m, null, null); }
        @Override public int doRestoreNotePad(Messenger m) { return record("restoreNotepad", m, null, null); }
        @Override public int doRestorePhoneManager(Messenger m) { return record("restorePhoneManager", m, null, null); }
        @Override public int doRestoreRecording(Messenger m) { return record("restoreRecording", m, null, null); }
        @Override public int doRestoreSms(Messenger m) { return record("restoreSms", m, null, null); }
        @Override public int getUserPhotoUrlTask(Messenger m) { return record("photoUrl", m, null, null); }
        @Override public int getUserPhtoTask(Messenger m, boolean t, String s) { return record("photo", m, t, s); }
        /**
         * Callback methods have no Messenger, so they record null there and put the callback in
         * arg1.
         */
        @Override public void registerCallback(IBackupServiceCallback c) { record("registerCallback", null, c, null); }
        @Override public int rmBackupInfo(Messenger m, String d, String f) { return record("rm", m, d, f); }
        @Override public void unregister(Messenger m) { record("unregister", m, null, null); }
        @Override public void unregisterCallback(IBackupServiceCallback c) { record("unregisterCallback", null, c, null); }
        @Override public int clearCache(Messenger m, String f, int type) { return record("clearCache", m, f, type); }
        /**
         * updateDevice returns its own true after recording, putting the new name in arg1.
         */
        @Override public boolean updateDevice(Messenger m, String name) { record("rename", m, name, null); return true; }
    }

    /**
     * The handler is never used; the Messenger only has to be written into and read back from the
     * parcel.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));

    @Test
    public void localBinderIsUsedDirectly() {
        Recorder service = new Recorder();
        // A stub asked for its own interface is returned as the same object, and a null binder
        // gives null.
        assertSame(service, IBackupService$Stub.asInterface(service));
        assertNull(IBackupService$Stub.asInterface(null));
    }

    @Test
    public void contactSyncCarriesItsSyncType() throws Exception {
        Recorder service = new Recorder();
        // The proxy wraps the stub as its binder, so each call is written to a parcel and read
        // back by onTransact.
        IBackupService proxy = new IBackupServiceProxy(service);
        assertEquals(42, proxy.doAutoSyncContact(this.messenger, SyncType.NETWORK_CHANGE_SYNC));
        assertEquals("contact", service.call);
        assertNotNull(service.messenger);
        // assertSame shows the enum comes back as the very constant NETWORK_CHANGE_SYNC, whose
        // report type is 9.
        assertSame(SyncType.NETWORK_CHANGE_SYNC, service.arg1);
        assertEquals(9, ((SyncType) service.arg1).getBiReportType());
        // Both arguments null must arrive as null, not as default objects created while reading
        // the parcel.
        proxy.doAutoSyncContact(null, null);
        assertNull(service.messenger);
        assertNull(service.arg1);
    }

    @Test
    public void argumentsKeepTheirOrder() throws Exception {
        Recorder service = new Recorder();
        IBackupService proxy = new IBackupServiceProxy(service);
        assertEquals(42, proxy.doAutoBackupNotePad(this.messenger, true));
        // The boolean arrives boxed as Boolean.TRUE in arg1.
        assertEquals(Boolean.TRUE, service.arg1);
        assertEquals(42, proxy.rmBackupInfo(this.messenger, "device-1", "sms"));
        // The two strings must keep their order: the device id in arg1, the module name in arg2.
        assertEquals("device-1", service.arg1);
        assertEquals("sms", service.arg2);
        assertEquals(42, proxy.getUserPhtoTask(this.messenger, false, "http://photo"));
        assertEquals(Boolean.FALSE, service.arg1);
        assertEquals("http://photo", service.arg2);
        assertTrue(proxy.updateDevice(this.messenger, "My phone"));
        assertEquals("My phone", service.arg1);
        // register returns nothing, so only the recorded call name and id can show that it
        // arrived.
        proxy.register(this.messenger, 3);
        assertEquals("register", service.call);
        assertEquals(3, service.arg1);
    }
}
