/*
 * Carries one HTTPS reply between the connection that reads it and its callers through plain
 * setters and getters; nothing is checked or converted here.
 */
package com.huawei.android.hicloud.backup.logic.cbs;

/**
 * What CloudBaseConnection.sendHttpsRequest read back: HTTP status, date header, body and the
 * NSP_STATUS header when it is a number.
 */
public class Response {
    private int respCode;
    /**
     * Holds whatever long the reader stores; this class does not parse or convert it.
     */
    private long date;
    private String content;
    /**
     * An int that reads 0 until setNspstatus is called.
     */
    private int nspstatus;

    public int getRespCode() {
        return this.respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNspstatus() {
        return this.nspstatus;
    }

    public void setNspstatus(int nspstatus) {
        this.nspstatus = nspstatus;
    }
}
