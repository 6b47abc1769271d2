/*
 * Builds the JSON body for updating one file's metadata. The constructor stores the FileInfo and
 * sets the site-specific endpoint. buildRequestBody nests the file's hash, album ID, name and
 * expand value under fileInfo, next to the command name.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.FileInfo;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class FileUpdateRequest extends HttpTransportAgent2 {
    private FileInfo file = null;

    public FileUpdateRequest(FileInfo fileInfo, Context context) {
        this.file = fileInfo;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject fileinfo = new JSONObject();
        JSONObject body = new JSONObject();
        // Values are read at build time, so changes made to the FileInfo after construction are
        // sent; a null file throws NullPointerException here.
        fileinfo.put("hash", this.file.getHash());
        fileinfo.put("albumId", this.file.getAlbumID());
        fileinfo.put("fileName", this.file.getFileName());
        fileinfo.put("expand", this.file.getExpand());
        // The resulting shape is {"fileInfo":{hash, albumId, fileName, expand}, "cmd":...}.
        body.put("fileInfo", fileinfo);
        body.put("cmd", "cloudphoto.file.update");
        this.requestParams = body.toString();
    }
}
