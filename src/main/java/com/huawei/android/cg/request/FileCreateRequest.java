/*
 * Builds the cloudphoto.file.create command. Every FileInfo field is copied into a nested fileInfo
 * object together with the checksum, and the serialised body becomes payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers with the album server a file whose bytes are stored through the cloud file API (checksum: the stored file's checksum).
 */
public final class FileCreateRequest extends TransportRequest {
    private FileInfo fileInfo;
    private String checksum;
    public FileCreateRequest(FileInfo fileInfo, String checksum, Context context) {
        this.fileInfo = fileInfo;
        this.checksum = checksum;
        this.context = context;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONObject info = new JSONObject();
        // FileInfo is read when the body is built, not at construction, so changes made to it in
        // between are sent.
        info.put("fileId", this.fileInfo.getFileID());
        info.put("fileName", this.fileInfo.getFileName());
        info.put("albumId", this.fileInfo.getAlbumID());
        info.put("shareId", this.fileInfo.getShareID());
        info.put("hash", this.fileInfo.getHash());
        // Any getter that returns null drops its key from fileInfo, since put with null removes
        // the mapping.
        info.put("size", this.fileInfo.getSize());
        info.put("createTime", this.fileInfo.getCreateTime());
        info.put("fileType", this.fileInfo.getFileType());
        info.put("source", this.fileInfo.getSource());
        info.put("videoThumbId", this.fileInfo.getVideoThumbId());
        info.put("expand", this.fileInfo.getExpand());
        // The checksum goes inside fileInfo, next to the file fields, not at the top level.
        info.put("checksum", this.checksum);
        requestBody.put("fileInfo", info);
        requestBody.put("cmd", "cloudphoto.file.create");
        this.payload = requestBody.toString();
    }
}
