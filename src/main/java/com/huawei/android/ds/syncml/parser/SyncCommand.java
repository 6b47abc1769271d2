/*
 * Base of the command holders: command id, credentials, NoResp and a live item list shared by
 * Alert, Add, Replace, Delete and Sync. The id stays 0 until set and the credentials stay null
 * until set, and NoResp can only be switched on.
 */
package com.huawei.android.ds.syncml.parser;

import java.util.ArrayList;

/**
 * Common part of the SyncML commands (Alert, Add, Replace, Delete, Sync): command id, NoResp, credentials and items.
 */
public abstract class SyncCommand {
    private int cmdId;
    private CredInfo cred;
    private boolean noResp;
    private final ArrayList<Item> items = new ArrayList<Item>();

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public CredInfo getCred() {
        return cred;
    }

    public void setCred(CredInfo cred) {
        this.cred = cred;
    }

    public boolean isNoResp() {
        return noResp;
    }

    public void setNoResp() {
        this.noResp = true;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
