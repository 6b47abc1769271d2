/*
 * Fetches thumbnails for a list of files at a caller-chosen width and height. buildRequestBody
 * maps each file's key id to the name sent for it in fileIdNameMap. It then adds the size, a fixed
 * quality of 85 and the command before storing the text in payload.
 */
package com.huawei.android.cg.request;

import android.content.Context;

import com.huawei.android.cg.upload.CloudAlbumUtils;
import com.huawei.android.cg.vo.FileInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThumbnailRequest extends TransportRequest {
    private ArrayList<FileInfo> files;
    private int height = 255;
    private int width = 255;

    public ThumbnailRequest(Context context, ArrayList<FileInfo> files, int height, int width) {
        this.context = context;
        this.files = files;
        this.height = height;
        this.width = width;
        this.baseUrl = CloudAlbumUtils.getPhotoShareUrl(context, ".cloudservice.example/JPJX/CloudPhoto");
    }

    @Override
    protected final void buildRequestBody() throws JSONException {
        JSONObject requestBody = new JSONObject();
        JSONObject fileIdNameMap = new JSONObject();
        // With a null list nothing is built, and payload keeps whatever value it already had.
        if (this.files != null) {
            for (FileInfo info : this.files) {
                // Files without a file ID are skipped, even those of type 4, whose key is the
                // video thumb id.
                if (info.getFileID() != null) {
                    String value;
                    // Videos are keyed by their thumbnail id
                    String fileKey = 4 == info.getFileType() ? info.getVideoThumbId() : info.getFileID();
                    if (4 == info.getFileType()) {
                        value = CloudAlbumUtils.getThumbFileName(info.getFileName());
                    } else {
                        value = info.getFileName();
                    }
                    // Duplicate keys overwrite, so two files sharing a key leave only the later
                    // name in the map.
                    fileIdNameMap.put(fileKey, value);
                }
            }
            requestBody.put("width", this.width);
            requestBody.put("height", this.height);
            requestBody.put("fileIdNameMap", fileIdNameMap);
            requestBody.put("quality", 85);
            requestBody.put("cmd", "cloudphoto.file.getthumb");
            this.payload = requestBody.toString();
        }
    }
}
