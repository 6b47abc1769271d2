/*
 * Declares the one method that IBackupServiceCallback$Stub dispatches, taking three ints, a module
 * string, an optional Bundle and a ModuleRst.
 */
package com.huawei.android.hicloud.backup.serviceAIDL;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBackupServiceCallback extends IInterface {
    void callback(int id, int status, int retCode, String module, Bundle bundle, ModuleRst rst) throws RemoteException;
}
