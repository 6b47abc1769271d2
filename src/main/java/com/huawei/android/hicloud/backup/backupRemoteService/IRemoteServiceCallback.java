/*
 * Declares the single callback method that IRemoteServiceCallback$Stub dispatches, taking three
 * ints, a string, an optional Bundle, a client callback and an optional ModuleRst.
 */
package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

public interface IRemoteServiceCallback extends IInterface {
    void callback(int what, int arg1, int arg2, String text, Bundle bundle, IRemoteClientCallback client, ModuleRst moduleRst) throws RemoteException;
}
