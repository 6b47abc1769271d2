/*
 * Uploads one local file and turns the outcome into a result code for its subclass:
 * isUploadAllowed checks the file and client state, performUpload drives the transfer, and the
 * three abstract hooks supply progress reporting, server registration and the final report. The
 * constructor only hands its parameter to BaseCallable, leaving context and fileInfo null, so a
 * subclass must set both before calling either check. Each path through performUpload reports to
 * onUploadFinished before it returns.
 */
package com.huawei.android.cg.request.callable;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.task.BaseCallable;
import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.upload.CloudStatusNotifier;
import com.huawei.android.cg.vo.FileInfo;
import com.huawei.cloud.file.AbsUploadHelper;
import com.huawei.cloud.file.CloudFileAPI;
import com.huawei.cloud.file.ProgressListener;
import com.huawei.cloud.file.exception.CloudFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Upload of one local file: performUpload sends its bytes through the cloud file API (fast scan
 * and break point resume on), then hands the stored file's ID and checksum to saveUploadedFile,
 * which registers it with the album server, and reports the outcome to onUploadFinished. The
 * result is the code saveUploadedFile returns, or "1" when the bytes could not be stored.
 */
public abstract class BaseUploadCallable extends BaseCallable {
    private static final String TAG = BaseUploadCallable.class.getSimpleName() + "[v2.0.0]";

    protected Context context = null;

    protected FileInfo fileInfo = null;

    public BaseUploadCallable(Object fileInfo) {
        super(fileInfo);
    }

    /**
     * The file must still be on the device and the cloud album usable.
     */
    protected boolean isUploadAllowed() {
        String path = this.fileInfo.getLocalRealPath();
        // A missing path, or one that names a directory or no longer exists, stops the upload
        // before the client check runs.
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        return CloudAlbumUtils.isCloudClientUseAllowed(this.context, true, true);
    }

    /**
     * The transfer status stored with the file.
     */
    protected String getUploadStatus() {
        return String.valueOf(this.fileInfo.getFileStatus());
    }

    protected final String performUpload() {
        // Starts as "1" and keeps that value on every failure before saveUploadedFile returns, so
        // callers see "1" for no API, a read error or a failed transfer.
        String code = String.valueOf(1);
        String cause = "";
        boolean success = false;
        InputStream input = null;
        try {
            CloudFileAPI api = CloudFileApiHolder.getCloudFileAPI(this.context);
            // With no API there is no transfer; the report is made here because this return skips
            // the one at the end.
            if (api == null) {
                onUploadFinished(false, "no cloud file api");
                return code;
            }
            File file = new File(this.fileInfo.getLocalRealPath());
            input = new FileInputStream(file);
            AbsUploadHelper helper = api.putFile("/" + this.fileInfo.getFileName(), input, file.length(),
                    createProgressListener());
            // The helper is stored on fileInfo before the transfer starts, so code holding the
            // FileInfo can reach the running upload.
            this.fileInfo.setAbsUploadHelper(helper);
            helper.fastScan(file.getPath());
            helper.breakPointScan();
            // upload returns JSON text; a reply without fileid or checksum throws JSONException,
            // which is caught below, and the result stays "1".
            JSONObject result = new JSONObject(helper.upload());
            code = saveUploadedFile(result.getString("fileid"), result.getString("checksum"), "");
            // Only "0" counts as success; for example "6" from saveUploadedFile is returned as is,
            // with success false and cause "6".
            success = String.valueOf(0).equals(code);
            cause = code;
        } catch (CloudFileException e) {
            cause = String.valueOf(e.getCode());
            // A 401 makes CloudFileApiHolder release its API and then signals
            // CloudStatusNotifier.onCloudReady; the returned code stays "1".
            if (e.getCode() == 401) {
                CloudFileApiHolder.releaseCloudFileAPI();
                CloudStatusNotifier.onCloudReady();
            }
            CgLogger.logErrorWithThrowable(TAG, "upload file error", e);
        } catch (Exception e) {
            cause = e.toString();
            CgLogger.logErrorWithThrowable(TAG, "upload file error", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    CgLogger.logErrorWithThrowable(TAG, "close file error", e);
                }
            }
        }
        onUploadFinished(success, cause);
        return code;
    }

    protected abstract String saveUploadedFile(String fileId, String checksum, String head);

    protected abstract void onUploadFinished(boolean success, String cause);

    protected abstract ProgressListener createProgressListener();
}
