/*
 * Holder for one Status: its own command id and the message and command it answers (msgRef, cmdRef
 * and the cmd name). It also keeps optional Cred and Chal, a numeric status code, and three live
 * lists of target refs, source refs and items that callers fill through the getters.
 */
package com.huawei.android.ds.syncml.parser;

import java.util.ArrayList;

/**
 * A Status: which command of which message it answers, its status code and references.
 */
public class SyncStatus {
    private int cmdId;
    private int msgRef;
    private int cmdRef;
    private String cmd;
    private CredInfo cred;
    /**
     * Stays null until setChal runs; the Challenge's Meta says what authentication is asked for.
     */
    private Challenge chal;
    /**
     * The status code is kept as an int, so it reads 0 until setData runs.
     */
    private int data;
    private final ArrayList<String> targetRefs = new ArrayList<String>();
    private final ArrayList<String> sourceRefs = new ArrayList<String>();
    private final ArrayList<Item> items = new ArrayList<Item>();

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public int getMsgRef() {
        return msgRef;
    }

    public void setMsgRef(int msgRef) {
        this.msgRef = msgRef;
    }

    public int getCmdRef() {
        return cmdRef;
    }

    public void setCmdRef(int cmdRef) {
        this.cmdRef = cmdRef;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public CredInfo getCred() {
        return cred;
    }

    public void setCred(CredInfo cred) {
        this.cred = cred;
    }

    public Challenge getChal() {
        return chal;
    }

    public void setChal(Challenge chal) {
        this.chal = chal;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public ArrayList<String> getTargetRefs() {
        return targetRefs;
    }

    public ArrayList<String> getSourceRefs() {
        return sourceRefs;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
