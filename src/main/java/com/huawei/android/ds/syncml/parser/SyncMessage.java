/*
 * Pairs one message's header and body. Both start null, so a caller must set them before reading
 * them through the getters.
 */
package com.huawei.android.ds.syncml.parser;

/**
 * A parsed SyncML message: its header and body.
 */
public class SyncMessage {
    private SyncHeader header;
    private SyncBody body;

    public SyncHeader getHeader() {
        return header;
    }

    public void setHeader(SyncHeader header) {
        this.header = header;
    }

    public SyncBody getBody() {
        return body;
    }

    public void setBody(SyncBody body) {
        this.body = body;
    }
}
