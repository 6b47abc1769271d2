/*
 * Updates one file's record by nesting its hash, album id and file name, taken from the FileInfo,
 * under a fileInfo object beside the update command.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileUpdateRequest extends TransportRequest {
    private FileInfo fileInfo;

    public FileUpdateRequest(FileInfo fileinfo, Context context) {
        this.fileInfo = fileinfo;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONObject fileInfoMap = new JSONObject();
        // fileInfo must be non-null when the body is built, since each getter is called on it
        // directly; a getter that returns null drops its key.
        fileInfoMap.put("hash", this.fileInfo.getHash());
        fileInfoMap.put("albumId", this.fileInfo.getAlbumID());
        fileInfoMap.put("fileName", this.fileInfo.getFileName());
        requestBody.put("fileInfo", fileInfoMap);
        requestBody.put("cmd", "cloudphoto.file.update");
        this.payload = requestBody.toString();
    }
}
