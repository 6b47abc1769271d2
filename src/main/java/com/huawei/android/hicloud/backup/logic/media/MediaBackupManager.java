package com.huawei.android.hicloud.backup.logic.media;

/**
 * Media side of a backup task (photos, videos, recordings, screenshots and notepad files that go
 * to the file storage rather than the backup server). Each BaseCBTask holds one. The media restore
 * executors call into it; those executors are not built yet (see notes/05.md), so it holds no
 * members yet.
 */
public final class MediaBackupManager {
}
