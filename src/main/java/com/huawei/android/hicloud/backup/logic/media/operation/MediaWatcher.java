package com.huawei.android.hicloud.backup.logic.media.operation;

/**
 * The media watcher slot that RecordingObserver keeps; nothing in the program calls into it, so it
 * has no members.
 */
public final class MediaWatcher {
}
