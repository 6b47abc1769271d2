/*
 * Watches a FileUploadCallable upload. It logs progress at debug level and sets 500 ms for both
 * the progress and check intervals. Its check refuses to go on only when the file is in a
 * "default-album-" album and auto-upload is no longer allowed for its type. It fetches the upload
 * host from the cloud address query.
 */
package com.huawei.android.cg.request.callable;

import android.util.Log;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudApi;
import com.huawei.cloud.file.ProgressListener;

import org.json.JSONObject;

public final class FileUploadProgressListener extends ProgressListener {
    final FileUploadCallable owner;

    public FileUploadProgressListener(FileUploadCallable fileUploadCallable) {
        this.owner = fileUploadCallable;
    }

    @Override
    public final void onProgress(long lCurrentSize, long lTotalSize) {
        if (CgLogger.isDebugLoggable()) {
            Log.d(FileUploadCallable.TAG, "total:" + lTotalSize + ",bytes:" + lCurrentSize);
        }
    }

    @Override
    public final boolean uploadCheck(long lCurrentSize, long lTotalSize) {
        // Files outside "default-album-" albums, or with a null album id or type, always pass this
        // check.
        if (this.owner.fileInfo.getAlbumID() != null && this.owner.fileInfo.getAlbumID().startsWith("default-album-") && this.owner.fileInfo.getFileUploadType() != null && !CloudAlbumUtils.isAutoUploadAllowed(this.owner.context, this.owner.fileInfo.getFileUploadType())) {
            return false;
        }
        return true;
    }

    @Override
    public final long getProgressIntervalMs() {
        return 500;
    }

    @Override
    public final long getUploadCheckMs() {
        return 500;
    }

    @Override
    public final String getUploadHostAddress() {
        // A null response, invalid JSON, a missing "uploadAddr" or an empty array all end in the
        // catch and give null.
        String response = CloudApi.getCloudUploadAddr(this.owner.context);
        // The whole answer comes back: the address is the first of its uploadAddr list.
        try {
            return new JSONObject(response).getJSONArray("uploadAddr").getString(0);
        } catch (Exception e) {
            return null;
        }
    }
}
