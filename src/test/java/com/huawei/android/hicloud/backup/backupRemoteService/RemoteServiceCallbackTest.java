/*
 * Checks that a callback to the backup service survives a round trip through a Parcel.
 * RemoteServiceCallbackProxy writes the call, and IRemoteServiceCallback$Stub reads it back into a
 * Received stub that stores every argument. A ClientReceived stub passed as the client callback
 * shows that the binder arrives as something callable, and that calling it reaches the original
 * object.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backup service's result callback as another process sends it: written by the proxy, read
 * by IRemoteServiceCallback$Stub.onTransact, including the client callback binder and the
 * ModuleRst it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceCallbackTest {
    /**
     * Keeps the arguments of the last call in fields, so the test can read what onTransact
     * decoded.
     */
    static final class Received extends IRemoteServiceCallback$Stub {
        int what;
        int arg1;
        int arg2;
        String module;
        Bundle bundle;
        IRemoteClientCallback client;
        ModuleRst rst;

        @Override
        public void callback(int i, int i2, int i3, String str, Bundle b, IRemoteClientCallback c, ModuleRst m) {
            this.what = i;
            this.arg1 = i2;
            this.arg2 = i3;
            this.module = str;
            this.bundle = b;
            this.client = c;
            this.rst = m;
        }
    }

    static final class ClientReceived extends IRemoteClientCallback$Stub {
        /**
         * Starts at Integer.MIN_VALUE, so a call that never arrived can be told apart from any
         * real result, including 0.
         */
        int result = Integer.MIN_VALUE;

        @Override
        public void callback(int r) {
            this.result = r;
        }
    }

    @Test
    public void callbackCarriesModuleResultAndClientBinder() throws Exception {
        Received receiver = new Received();
        ClientReceived client = new ClientReceived();
        ModuleRst rst = new ModuleRst();
        rst.setModuleName("sms");
        rst.setRetCode(0);
        rst.setSuccessNum(12);
        rst.setFailNum(1);
        rst.setProgress(50);
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", "d1");

        // The proxy wraps the local stub, and Binder.transact runs onTransact on this same thread,
        // so the fields are already set when callback returns.
        new RemoteServiceCallbackProxy(receiver).callback(1013, 2, 7, "sms", bundle, client, rst);

        assertEquals(1013, receiver.what);
        assertEquals(2, receiver.arg1);
        assertEquals(7, receiver.arg2);
        assertEquals("sms", receiver.module);
        assertEquals("d1", receiver.bundle.getString("deviceId"));
        assertEquals("sms", receiver.rst.getModuleName());
        assertEquals(0, receiver.rst.getRetCode());
        assertEquals(12, receiver.rst.getSuccessNum());
        assertEquals(1, receiver.rst.getFailNum());
        // progress is not parceled: the receiver sees the default
        assertEquals(0, receiver.rst.getProgress());
        assertNotNull(receiver.client);
        // A call through the binder the receiver got must land in the ClientReceived object passed
        // in.
        receiver.client.callback(5);
        assertEquals(5, client.result);
    }

    @Test
    public void absentBundleAndResultArriveAsNull() throws Exception {
        Received receiver = new Received();
        // Every nullable argument is null, so the parceling must record that each one is absent
        // rather than write empty objects.
        new RemoteServiceCallbackProxy(receiver).callback(1, 0, 0, null, null, null, null);
        assertNull(receiver.bundle);
        assertNull(receiver.rst);
        assertNull(receiver.client);
    }
}
