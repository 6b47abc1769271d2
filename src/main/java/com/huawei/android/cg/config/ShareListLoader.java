/*
 * Fetches the account's album shares from the server and turns the JSON reply into ShareInfo
 * objects, with the shares the user owns first and then those shared with them. Both lists are
 * parsed by the same steps: share fields, a receiver list, optional thumbnail paths, and fallbacks
 * for creation time and source. A 401 reply triggers UploadStatusNotifier.notifyTaskStart and
 * yields null. Any exception also ends parsing; it yields null if it happens before the list is
 * created, and otherwise the shares parsed so far.
 */
package com.huawei.android.cg.config;

import android.content.Context;
import android.os.Build;

import com.huawei.android.cg.share.AlbumShareQuery;
import com.huawei.android.cg.util.Logger;
import com.huawei.android.cg.vo.ShareInfo;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareListLoader {
    private static String TAG = (ShareListLoader.class.getSimpleName() + "[v1.3.0]");

    /**
     * Returns null when the request or the first JSON parse fails or when the server answers 401,
     * and an empty list when neither share array holds entries.
     */
    public static ArrayList<ShareInfo> loadShareList(Context context) {
        ArrayList<ShareInfo> shareList = null;
        if (Logger.isLoggable()) {
            Logger.log(TAG, "getShareCloudList(int type),type is:1");
        }
        AlbumShareQuery query = new AlbumShareQuery("album", 1, context);
        try {
            String response = query.sendRequest();
            JSONObject jsonObject = new JSONObject(response);
            // A 401 code resets the cloud file API, cancels all tasks and sends callback 4011
            // through notifyTaskStart, and shareList stays null.
            if (jsonObject.getInt("code") == 401) {
                UploadStatusNotifier.notifyTaskStart();
            } else {
                // The list is created for any code other than 401, including error codes, so those
                // give an empty or partial list rather than null.
                shareList = new ArrayList<>();
                if (jsonObject.has("ownShareList")) {
                    // ownShareList is optional; when the key is missing, owned shares are skipped.
                    JSONArray shareArray = jsonObject.getJSONArray("ownShareList");
                    if (shareArray != null && shareArray.length() > 0) {
                        for (int i = 0; i < shareArray.length(); i++) {
                            // The cast throws ClassCastException if an element isn't an object,
                            // which ends parsing for the whole reply.
                            JSONObject shareObject = (JSONObject) shareArray.get(i);
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setShareID(shareObject.getString("shareId"));
                            shareInfo.setOwnerID(shareObject.getString("ownerId"));
                            shareInfo.setShareName(shareObject.getString("shareName"));
                            shareInfo.setOwnerAcc(shareObject.getString("ownerAcc"));
                            // receiverList is required: getJSONArray throws when it is absent,
                            // which abandons this share and all later ones, while an empty array
                            // just gives no receivers.
                            JSONArray receiverArray = shareObject.getJSONArray("receiverList");
                            ArrayList<ShareReceiver> receivers = new ArrayList<>();
                            if (receiverArray != null && receiverArray.length() > 0) {
                                for (int j = 0; j < receiverArray.length(); j++) {
                                    JSONObject receiverObject = (JSONObject) receiverArray.get(j);
                                    ShareReceiver receiver = new ShareReceiver();
                                    receiver.setReceiverID(receiverObject.getString("receiverId"));
                                    receiver.setReceiverAcc(receiverObject.getString("receiverAcc"));
                                    // status and privilege are read with getInt, which throws when
                                    // the key is absent.
                                    receiver.setStatus(receiverObject.getInt("status"));
                                    receiver.setPrivilege(receiverObject.getInt("privilege"));
                                    // Each receiver carries the id of the share it belongs to.
                                    receiver.setShareID(shareObject.getString("shareId"));
                                    receivers.add(receiver);
                                }
                            }
                            shareInfo.setReceiverList(receivers);
                            shareInfo.setType(1);
                            // countNum equals the number of parsed receivers, e.g. 3 for a
                            // receiverList of three entries.
                            shareInfo.setCountNum(receivers.size());
                            // resource is required; if it is absent, getString throws and parsing
                            // ends.
                            shareInfo.setResource(shareObject.getString("resource"));
                            // A missing or empty localThumbPath array is stored as null rather
                            // than as an empty list.
                            if (shareObject.has("localThumbPath")) {
                                JSONArray thumbArray = shareObject.getJSONArray("localThumbPath");
                                if (thumbArray != null && thumbArray.length() > 0) {
                                    ArrayList<String> thumbPaths = new ArrayList<>();
                                    for (int j = 0; j < thumbArray.length(); j++) {
                                        thumbPaths.add(thumbArray.getString(j));
                                    }
                                    shareInfo.setLocalThumbPath(thumbPaths);
                                } else {
                                    shareInfo.setLocalThumbPath(null);
                                }
                            } else {
                                shareInfo.setLocalThumbPath(null);
                            }
                            if (shareObject.has("createTime")) {
                                // createTime is read with getLong, so it must be numeric.
                                shareInfo.setCreateTime(shareObject.getLong("createTime"));
                            } else {
                                // Without a server creation time, the share is stamped with the
                                // local current time in milliseconds.
                                shareInfo.setCreateTime(System.currentTimeMillis());
                            }
                            if (shareObject.has("source")) {
                                shareInfo.setSource(shareObject.getString("source"));
                            } else {
                                // Without a source, the device's model name from Build.MODEL is
                                // used.
                                shareInfo.setSource(Build.MODEL);
                            }
                            shareList.add(shareInfo);
                        }
                    }
                }
                // Received shares go through the same parsing and are appended after the owned
                // ones; they are also given type 1, so type alone does not tell the two apart.
                if (jsonObject.has("recShareList")) {
                    JSONArray shareArray = jsonObject.getJSONArray("recShareList");
                    if (shareArray != null && shareArray.length() > 0) {
                        for (int i = 0; i < shareArray.length(); i++) {
                            JSONObject shareObject = (JSONObject) shareArray.get(i);
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setShareID(shareObject.getString("shareId"));
                            shareInfo.setOwnerID(shareObject.getString("ownerId"));
                            shareInfo.setShareName(shareObject.getString("shareName"));
                            shareInfo.setOwnerAcc(shareObject.getString("ownerAcc"));
                            JSONArray receiverArray = shareObject.getJSONArray("receiverList");
                            ArrayList<ShareReceiver> receivers = new ArrayList<>();
                            if (receiverArray != null && receiverArray.length() > 0) {
                                for (int j = 0; j < receiverArray.length(); j++) {
                                    JSONObject receiverObject = (JSONObject) receiverArray.get(j);
                                    ShareReceiver receiver = new ShareReceiver();
                                    receiver.setReceiverID(receiverObject.getString("receiverId"));
                                    receiver.setReceiverAcc(receiverObject.getString("receiverAcc"));
                                    receiver.setStatus(receiverObject.getInt("status"));
                                    receiver.setPrivilege(receiverObject.getInt("privilege"));
                                    receiver.setShareID(shareObject.getString("shareId"));
                                    receivers.add(receiver);
                                }
                            }
                            shareInfo.setReceiverList(receivers);
                            shareInfo.setType(1);
                            shareInfo.setCountNum(receivers.size());
                            shareInfo.setResource(shareObject.getString("resource"));
                            if (shareObject.has("localThumbPath")) {
                                JSONArray thumbArray = shareObject.getJSONArray("localThumbPath");
                                if (thumbArray != null && thumbArray.length() > 0) {
                                    ArrayList<String> thumbPaths = new ArrayList<>();
                                    for (int j = 0; j < thumbArray.length(); j++) {
                                        thumbPaths.add(thumbArray.getString(j));
                                    }
                                    shareInfo.setLocalThumbPath(thumbPaths);
                                } else {
                                    shareInfo.setLocalThumbPath(null);
                                }
                            } else {
                                shareInfo.setLocalThumbPath(null);
                            }
                            if (shareObject.has("createTime")) {
                                shareInfo.setCreateTime(shareObject.getLong("createTime"));
                            } else {
                                shareInfo.setCreateTime(System.currentTimeMillis());
                            }
                            if (shareObject.has("source")) {
                                shareInfo.setSource(shareObject.getString("source"));
                            } else {
                                shareInfo.setSource(Build.MODEL);
                            }
                            shareList.add(shareInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The log tells a null result apart from an empty one.
        if (Logger.isLoggable()) {
            if (shareList == null) {
                Logger.log(TAG, "getShareCloudList is null");
            } else {
                Logger.log(TAG, "getShareCloudList size is:" + shareList.size());
            }
        }
        // May be a partial list if an exception struck midway, since entries added before the
        // failure are kept.
        return shareList;
    }
}
