package com.huawei.android.hicloud.backup.backupRemoteService;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.android.hicloud.backup.serviceAIDL.ModuleRst;

/**
 * Reverse channel handed over through IRemoteService.registerCallback. The Bundle and ModuleRst
 * may arrive as null.
 */
public interface IRemoteServiceCallback extends IInterface {
    void callback(int i, int i2, int i3, String str, Bundle bundle, IRemoteClientCallback iRemoteClientCallback, ModuleRst moduleRst) throws RemoteException;
}
