/*
 * One shared instance, created when the class loads, labels its report line "notepad" and adds no
 * fields of its own. PrefsUtil.reportError attaches it for every module except recording.
 */
package com.huawei.android.hicloud.util;

/**
 * The state of the current notepad file transfer to or from the cloud file storage (NSP), kept for
 * the failure report of that module.
 */
public final class NotepadBackupManager extends FileTransferState {
    private static final NotepadBackupManager INSTANCE = new NotepadBackupManager();

    private NotepadBackupManager() {
        super("notepad");
    }

    public static NotepadBackupManager getInstance() {
        return INSTANCE;
    }
}
