/*
 * Builds the JSON body that asks for a thumbnail of one file at a given size. buildRequestBody
 * resolves the file type. For videos, or files with a video thumbnail ID, it swaps in that ID and
 * a "_thumb.jpg" name. It then sends a one-entry map from file ID to file name, together with
 * width, height and the command.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.FileTypeResolver;
import com.huawei.android.cg.vo.FileInfo;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class ThumbnailRequest extends HttpTransportAgent2 {
    private FileInfo file;
    /**
     * fileId and fileName are recomputed from the file on every build, so repeated calls produce
     * the same body.
     */
    private String fileId = null;
    private String fileName = null;
    private int height = 200;
    private int width = 200;

    public ThumbnailRequest(Context context, FileInfo file, int thumbnail_height, int thumbnail_width) {
        this.context = context;
        this.file = file;
        this.height = thumbnail_height;
        this.width = thumbnail_width;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject fileIdNameMap = new JSONObject();
        JSONObject body = new JSONObject();
        this.fileId = this.file.getFileID();
        this.fileName = this.file.getFileName();

        int fileType;
        // A stored type of -1 or 0 counts as unknown and is resolved from the local path instead.
        if (-1 == this.file.getFileType() || this.file.getFileType() == 0) {
            fileType = FileTypeResolver.getFileType(this.file.getLocalRealPath());
        } else {
            fileType = this.file.getFileType();
        }
        // Videos are requested through their thumbnail file
        if ((this.file.getVideoThumbId() != null && !"".equals(this.file.getVideoThumbId())) || 4 == fileType) {
            String thumbId = this.file.getVideoThumbId();
            // The ID is replaced only when it is non-empty; a type-4 file without a thumbnail ID
            // keeps its own ID but still gets the thumbnail name.
            if (thumbId != null && !"".equals(thumbId)) {
                this.fileId = thumbId;
            }
            int lastIndexOf = this.file.getFileName().lastIndexOf(".");
            // E.g., "clip.mp4" becomes "clip_thumb.jpg" and "a.b.mp4" becomes "a.b_thumb.jpg"; a
            // name with no dot, or whose only dot comes first as in ".mp4", stays unchanged.
            if (lastIndexOf > 0) {
                this.fileName = new StringBuilder(this.file.getFileName().substring(0, lastIndexOf))
                        .append("_thumb.jpg").toString();
            }
        }
        // The map has a single entry: file ID as key and file name as value.
        fileIdNameMap.put(this.fileId, this.fileName);
        body.put("width", this.width);
        body.put("height", this.height);
        body.put("fileIdNameMap", fileIdNameMap);
        body.put("cmd", "cloudphoto.file.getthumb");
        this.requestParams = body.toString();
    }
}
