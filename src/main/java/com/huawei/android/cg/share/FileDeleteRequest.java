/*
 * Builds the JSON body of a delete command for a set of files in one album. The constructor sets
 * the endpoint from the account's site ID and copies the file IDs into a JSON array.
 * buildRequestBody then serializes albumId, that array and the command name into requestParams.
 */
package com.huawei.android.cg.share;

import android.content.Context;

import com.huawei.android.cg.util.AccountInfoUtil;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileDeleteRequest extends HttpTransportAgent2 {
    private String albumId = null;
    private JSONArray hashes = new JSONArray();

    public FileDeleteRequest(String albumID, String[] fileIDs, Context context) {
        this.albumId = albumID;
        this.context = context;
        // When the account has no site ID, requestUrl keeps its inherited value.
        if (AccountInfoUtil.getAccountInfo(context).getSiteID() != null) {
            this.requestUrl = "https://album" + AccountInfoUtil.getAccountInfo(context).getSiteID() + ".gallery.example/JPJX/CloudPhoto";
        }
        // IDs are added in the given order; a null fileIDs array throws NullPointerException.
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
        mJObject2.put("cmd", "cloudphoto.file.delete");
        this.requestParams = mJObject2.toString();
    }
}
