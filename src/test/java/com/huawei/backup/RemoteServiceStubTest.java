/*
 * Recorder extends RemoteServiceStub and keeps the arguments of notifyBackupStatus. The tests give
 * it to RemoteServiceProxy2 as its binder, so each call passes through the proxy's parcel writing
 * and the stub's reading in the same process. The round trip shows that the fields arrive in order
 * and that null bundles and callbacks survive. RemoteClientCallbackProxy.notifyRetry is checked
 * against a plain Binder that verifies the interface token and reads one int.
 */
package com.huawei.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceStubTest {
    static class Recorder extends RemoteServiceStub {
        String got;
        Bundle extras;
        IRemoteClientCallback2 callback;

        @Override
        public void notifyBackupStatus(int what, int arg1, int arg2, String message, Bundle extras, IRemoteClientCallback2 callback) {
            // Joining all four values into one string lets a single assertion catch any field read
            // out of order.
            got = what + "/" + arg1 + "/" + arg2 + "/" + message;
            this.extras = extras;
            this.callback = callback;
        }
    }

    @Test
    public void aLocalBinderIsUsedDirectly() {
        Recorder stub = new Recorder();
        // For a binder that is the stub itself, asInterface returns it unchanged instead of
        // wrapping it; null gives null.
        assertSame(stub, RemoteServiceStub.asInterface(stub));
        assertNull(RemoteServiceStub.asInterface(null));
    }

    @Test
    public void theProxyWritesWhatTheStubReadsInTheSameOrder() throws Exception {
        Recorder stub = new Recorder();
        Bundle extras = new Bundle();
        extras.putString("module", "contact");
        // A transact on a binder in the same process runs onTransact at once, so the Recorder
        // fields are set when the call returns.
        new RemoteServiceProxy2(stub).notifyBackupStatus(3, 40, 100, "running", extras, null);
        assertEquals("3/40/100/running", stub.got);
        assertEquals("contact", stub.extras.getString("module"));
        assertNull(stub.callback);

        // A null message and null extras come back null. A non-null callback comes back as a new
        // RemoteClientCallbackProxy around the binder read from the parcel, not as the object that
        // was sent.
        new RemoteServiceProxy2(stub).notifyBackupStatus(1, 0, 0, null, null, new RemoteClientCallbackProxy(new Binder()));
        assertNull(stub.extras);
        assertEquals(RemoteClientCallbackProxy.class, stub.callback.getClass());
    }

    @Test
    public void theRetryCallbackReachesItsBinder() throws Exception {
        final int[] seen = {-1};
        IBinder target = new Binder() {
            @Override
            protected boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
                // The int is read only after the interface token matches, so a proxy that wrote
                // another descriptor would not set seen.
                data.enforceInterface("com.huawei.backupRemoteService.IRemoteClientCallback");
                seen[0] = data.readInt();
                reply.writeNoException();
                return true;
            }
        };
        // seen starts at -1, so a value of 2 proves the argument crossed the binder.
        new RemoteClientCallbackProxy(target).notifyRetry(2);
        assertEquals(2, seen[0]);
    }
}
