/*
 * Sync command that nests other commands. Its own list holds the commands for the target and
 * source databases, separate from the items list it inherits. Unlike the Add, Replace and Delete
 * holders, it keeps its Meta as a plain string. Both lists are live and keep insertion order.
 */
package com.huawei.android.ds.syncml.parser;

import java.util.ArrayList;

/**
 * A Sync command: target and source databases and the commands for them.
 */
public class SyncGroup extends SyncCommand {
    private LocationInfo target;
    private LocationInfo source;
    private String meta;
    private final ArrayList<SyncCommand> commands = new ArrayList<SyncCommand>();

    public LocationInfo getTarget() {
        return target;
    }

    public void setTarget(LocationInfo target) {
        this.target = target;
    }

    public LocationInfo getSource() {
        return source;
    }

    public void setSource(LocationInfo source) {
        this.source = source;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public ArrayList<SyncCommand> getCommands() {
        return commands;
    }
}
