/*
 * Mutable holder for the SyncHdr fields of one message: versions, session and message ids, target
 * and source, response URI, credentials, Meta and NoResp. Nothing is checked or derived; each
 * field keeps whatever its setter received.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * SyncHdr of a SyncML message.
 */
public class SyncHeader {
    private String verDtd;
    private String verProto;
    private String sessionId;
    /**
     * Stays 0 until setMsgId runs, so a 0 read here can also mean the header was never filled.
     */
    private int msgId;
    private LocationInfo target;
    private LocationInfo source;
    private String respUri;
    private CredInfo cred;
    /**
     * Meta is a raw string here, unlike the MetaInfo objects held by the commands.
     */
    private String meta;
    private boolean noResp;

    public String getVerDtd() {
        return verDtd;
    }

    public void setVerDtd(String verDtd) {
        this.verDtd = verDtd;
    }

    public String getVerProto() {
        return verProto;
    }

    public void setVerProto(String verProto) {
        this.verProto = verProto;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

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

    public String getRespUri() {
        return respUri;
    }

    public void setRespUri(String respUri) {
        this.respUri = respUri;
    }

    public CredInfo getCred() {
        return cred;
    }

    public void setCred(CredInfo cred) {
        this.cred = cred;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public boolean isNoResp() {
        return noResp;
    }

    /**
     * One-way: no setter clears NoResp once it is set on this header.
     */
    public void setNoResp() {
        this.noResp = true;
    }
}
