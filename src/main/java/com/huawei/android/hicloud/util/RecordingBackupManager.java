/*
 * The single recording instance, created with the class, labels its report line "recording". It
 * appends responseCode after the shared fields by overriding fields().
 */
package com.huawei.android.hicloud.util;

/**
 * The state of the current recording file transfer to or from the cloud file storage (NSP), kept for
 * the failure report of that module; recording also keeps the server's response code.
 */
public final class RecordingBackupManager extends FileTransferState {
    private static final RecordingBackupManager INSTANCE = new RecordingBackupManager();

    private String responseCode;

    private RecordingBackupManager() {
        super("recording");
    }

    public static RecordingBackupManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    synchronized String fields() {
        return super.fields() + ", responseCode=" + responseCode;
    }
}
