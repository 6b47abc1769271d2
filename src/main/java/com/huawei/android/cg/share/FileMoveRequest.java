/*
 * Builds the JSON body for moving files between albums. The constructor records the source album,
 * the destination album and the file IDs as a JSON array, and sets the site-specific endpoint.
 * buildRequestBody serializes them with a command name into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileMoveRequest extends HttpTransportAgent2 {
    private String albumId;
    private String destAlbumId = null;
    /**
     * Filled once in the constructor; every buildRequestBody call reuses the same array.
     */
    private JSONArray hashes = new JSONArray();

    public FileMoveRequest(String albumID, String[] fileIDs, String destAlbumID, Context context) {
        this.albumId = albumID;
        this.destAlbumId = destAlbumID;
        this.context = context;
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
        // A null fileIDs array throws NullPointerException; an empty one sends an empty hash
        // array.
        for (int i = 0; i < fileIDs.length; i++) {
            this.hashes.put(fileIDs[i]);
        }
    }

    @Override
    @SneakyThrows
    protected final void buildRequestBody() {
        JSONObject mJObject2 = new JSONObject();
        mJObject2.put("albumId", this.albumId);
        mJObject2.put("hash", this.hashes);
        // org.json's put removes the key when the value is null, so a null destAlbumId is left out
        // of the body.
        mJObject2.put("destAlbumId", this.destAlbumId);
        mJObject2.put("cmd", "cloudphoto.file.delete");
        this.requestParams = mJObject2.toString();
    }
}
