/*
 * Prepares a download to a local path and resumes a partial file. The constructor compares the
 * bytes already on disk with the expected size. A shorter non-empty file adds an HTTP Range header
 * for the rest, while a file at or beyond the expected size is deleted so that the download starts
 * over. prepareRequest sends an empty JSON object as parameters.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.FileUtil;
import com.huawei.android.cg.vo.FileInfo;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONObject;

public final class ResumeDownloadRequest extends HttpTransportAgent {
    private FileInfo fileInfo;
    private String localPath;

    public ResumeDownloadRequest(String url, String localPath, FileInfo fileInfo, long fileSize, Context context) {
        this.requestUrl = url;
        this.localPath = localPath;
        this.fileInfo = fileInfo;
        this.context = context;
        File file = new File(this.localPath);
        if (file.exists() && file.isFile() && file.length() > 0) {
            long existingFileSize = FileUtil.getLocalFileSize2(this.localPath);
            StringBuffer sb;
            if (existingFileSize != 0 && existingFileSize < fileSize) {
                // Partial file on disk: request only the remaining bytes
                super.setTimeout(existingFileSize);
                sb = new StringBuffer();
                // Range end positions are inclusive; e.g., 400 bytes on disk of 1000 expected
                // gives "bytes=400-999".
                sb.append("bytes=").append(existingFileSize).append('-').append(fileSize - 1);
                // The header table is created on first use before the Range entry is stored.
                if (this.headers == null) {
                    this.headers = new Hashtable();
                }
                this.headers.put("Range", sb.toString());
            } else if (existingFileSize != 0 && existingFileSize >= fileSize) {
                // The existing file is removed and no Range header is added, so the whole file is
                // requested again.
                FileUtil.deleteFile(this.localPath);
            }
        }
    }

    @Override
    protected final void prepareRequest() {
        this.requestParams = new JSONObject().toString();
    }
}
