/*
 * Hands AutoUploader.autoUploadToCloud2 the application context from AppContextHolder on a fresh
 * thread, so the caller returns right after start().
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.util.AppContextHolder;

/**
 * Uploads every pending file (all upload types) off the caller's thread.
 */
final class AutoUploadThread extends Thread {
    @Override
    public final void run() {
        new AutoUploader(AppContextHolder.getContext()).autoUploadToCloud2("0");
    }
}
