/*
 * Runnable that walks a tag list on the thread started by TagDownloadManager.downloadTagFiles,
 * passing each non-null entry in turn to downloadTagFileInfo with retry count 0.
 */
package com.huawei.android.cg.upload;

import com.huawei.android.cg.vo.TagFileInfo;

import java.util.ArrayList;
import java.util.Iterator;

final class TagDownloadTask implements Runnable {
    final TagDownloadManager owner;
    private final ArrayList tagFiles;

    TagDownloadTask(TagDownloadManager manager, ArrayList arr) {
        this.owner = manager;
        this.tagFiles = arr;
    }

    @Override
    public final void run() {
        Iterator it = this.tagFiles.iterator();
        while (it.hasNext()) {
            TagFileInfo tag = (TagFileInfo) it.next();
            if (tag != null) {
                this.owner.downloadTagFileInfo(tag, 0);
            }
        }
    }
}
