/*
 * Builds the JSON body for a paged file query in one album. There are three constructors: a
 * single-file lookup by hash with a custom thumbnail size and a page size of 1; a first page of
 * 100 entries at 200x200; and a following page from a cursor. Each one sets the site-specific
 * endpoint when the account has a site ID. buildRequestBody writes the fields and adds hash and
 * cursor only when they are non-null.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONObject;

public final class FileQueryRequest extends HttpTransportAgent2 {
    private String albumId = null;
    private String cursor = null;
    private String hash = null;
    private String ownerId = null;
    /**
     * Default page size of 100; only the hash constructor lowers it to 1.
     */
    private int queryNum = 100;
    private int thumbHeight = 200;
    private int thumbWidth = 200;

    /**
     * The caller's thumbnail size replaces the defaults, and a null fileHash leaves hash out of
     * the body.
     */
    public FileQueryRequest(String ownerID, String albumID, int thumbHeight, int thumbWidth, String fileHash, Context context) {
        this.ownerId = ownerID;
        this.albumId = albumID;
        this.thumbHeight = thumbHeight;
        this.thumbWidth = thumbWidth;
        this.hash = fileHash;
        this.queryNum = 1;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(this.context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(this.context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    /**
     * First-page query with all defaults and neither hash nor cursor.
     */
    public FileQueryRequest(String ownerID, String albumID, Context context) {
        this.ownerId = ownerID;
        this.albumId = albumID;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    /**
     * Continuation query: the given cursor is sent with the default page size and thumbnail size.
     */
    public FileQueryRequest(String ownerID, String albumID, String cursor,Context context) {
        this.ownerId = ownerID;
        this.albumId = albumID;
        this.cursor = cursor;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(this.context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(this.context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject mJObject2 = new JSONObject();
        mJObject2.put("ownerId", this.ownerId);
        mJObject2.put("albumId", this.albumId);
        mJObject2.put("thumbHeight", this.thumbHeight);
        mJObject2.put("thumbWidth", this.thumbWidth);
        mJObject2.put("queryNum", this.queryNum);
        // Null values are skipped, so the key is absent from the JSON instead of being sent as
        // null.
        if (this.hash != null) {
            mJObject2.put("hash", this.hash);
        }
        if (this.cursor != null) {
            mJObject2.put("cursor", this.cursor);
        }
        mJObject2.put("cmd", "cloudphoto.file.query");
        this.requestParams = mJObject2.toString();
    }
}
