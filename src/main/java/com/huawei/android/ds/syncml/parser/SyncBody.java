/*
 * Collects a SyncBody's commands and statuses in two separate live lists, so callers append
 * through the getters and insertion order is kept. The Final flag can only be switched on.
 */
package com.huawei.android.ds.syncml.parser;

import java.util.ArrayList;

/**
 * SyncBody of a SyncML message: its commands in order, its statuses and the Final flag.
 */
public class SyncBody {
    private boolean finalMessage;
    private final ArrayList<SyncCommand> commands = new ArrayList<SyncCommand>();
    private final ArrayList<SyncStatus> statuses = new ArrayList<SyncStatus>();

    public boolean isFinal() {
        return finalMessage;
    }

    public void setFinal() {
        this.finalMessage = true;
    }

    public ArrayList<SyncCommand> getCommands() {
        return commands;
    }

    public ArrayList<SyncStatus> getStatuses() {
        return statuses;
    }
}
