/*
 * Builds the JSON body for an incremental file query on one album of a given owner, starting from
 * a version number and optionally continuing from a paging cursor. The constructors set the
 * identity fields and the site-specific endpoint. buildRequestBody reads the stored settings to
 * override the 200x200 thumbnail default, then writes every field into requestParams, adding hash
 * and cursor only when they are non-null.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;
import com.huawei.android.cg.util.SettingsUtil;
import com.huawei.android.cg.vo.SettingsProp;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class FileIncrementalQueryRequest extends HttpTransportAgent2 {
    private String albumId;
    private String cursor;
    private long flversion;
    private String hash = null;
    private String ownerId;
    /**
     * Page size sent as queryNum; neither constructor changes it.
     */
    private int queryNum = 100;
    private int thumbHeight = 200;
    private int thumbWidth = 200;

    public FileIncrementalQueryRequest(Context context, String ownerID, String albumID, long flversion) {
        this.context = context;
        this.ownerId = ownerID;
        this.albumId = albumID;
        this.flversion = flversion;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    /**
     * Same as the first constructor, but the cursor is also sent in the body.
     */
    public FileIncrementalQueryRequest(Context context, String ownerID, String albumID, long flversion, String cursor) {
        this.context = context;
        this.ownerId = ownerID;
        this.albumId = albumID;
        this.flversion = flversion;
        this.cursor = cursor;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        // Settings are loaded each time the body is built, so a changed setting takes effect on
        // the next build.
        SettingsProp props = SettingsUtil.loadSettings(this.context);
        // A zero setting counts as unset; e.g., a stored height of 0 and width of 320 give
        // thumbHeight 200 and thumbWidth 320.
        if (props.getThumb_height() != 0) {
            this.thumbHeight = props.getThumb_height();
        }
        if (props.getThumb_width() != 0) {
            this.thumbWidth = props.getThumb_width();
        }
        JSONObject mJObject2 = new JSONObject();
        mJObject2.put("ownerId", this.ownerId);
        mJObject2.put("albumId", this.albumId);
        mJObject2.put("flversion", this.flversion);
        mJObject2.put("thumbHeight", this.thumbHeight);
        mJObject2.put("thumbWidth", this.thumbWidth);
        mJObject2.put("queryNum", this.queryNum);
        if (this.hash != null) {
            mJObject2.put("hash", this.hash);
        }
        // Null values are skipped instead of being written, so the key is absent from the JSON
        // rather than sent as null.
        if (this.cursor != null) {
            mJObject2.put("cursor", this.cursor);
        }
        mJObject2.put("cmd", "cloudphoto.file.queryInc");
        this.requestParams = mJObject2.toString();
    }
}
