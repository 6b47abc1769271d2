/*
 * Packs one FileInfo and its checksum into a file create command for the album server of the
 * signed-in account: the constructor picks the URL from the account's site ID, and
 * buildRequestBody fills requestParams with a fileInfo object plus the cmd field. createFile only
 * sends; the caller reads the code from the reply text.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.vo.FileInfo;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Sends "cloudphoto.file.create" for a file whose bytes are already stored through the cloud
 * file API: the server records it in its album (or share) under the returned file ID. createFile
 * returns the reply text, whose "code" is 0 on success, 6 when a file of that name already
 * exists (the reply then names the file in "fileName"), 3 when the file is known, 401 when the
 * sign-in expired.
 */
public final class CreateFileTask extends HttpTransportAgent2 {
    private FileInfo file = null;

    private String checksum = null;

    public CreateFileTask(FileInfo fileInfo, String checksum, Context context) {
        this.file = fileInfo;
        this.checksum = checksum;
        this.context = context;
        // Without a site ID the URL is not set here and requestUrl keeps whatever
        // HttpTransportAgent2 gave it.
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    public String createFile() {
        return sendRequest();
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        // org.json's put drops a key whose value is null, so a null field, such as shareId when
        // only albumId is set, is left out. @SneakyThrows lets JSONException from put escape
        // unchecked.
        JSONObject fileinfo = new JSONObject();
        fileinfo.put("fileId", this.file.getFileID());
        fileinfo.put("fileName", this.file.getFileName());
        fileinfo.put("albumId", this.file.getAlbumID());
        fileinfo.put("shareId", this.file.getShareID());
        fileinfo.put("hash", this.file.getHash());
        fileinfo.put("size", this.file.getSize());
        fileinfo.put("createTime", this.file.getCreateTime());
        fileinfo.put("fileType", this.file.getFileType());
        fileinfo.put("source", this.file.getSource());
        fileinfo.put("videoThumbId", this.file.getVideoThumbId());
        fileinfo.put("expand", this.file.getExpand());
        fileinfo.put("checksum", this.checksum);
        JSONObject body = new JSONObject();
        body.put("fileInfo", fileinfo);
        body.put("cmd", "cloudphoto.file.create");
        this.requestParams = body.toString();
    }
}
