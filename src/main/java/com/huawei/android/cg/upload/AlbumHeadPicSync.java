/*
 * Refreshes head-picture data for the receivers of a shared album. startSync runs a SyncTask on a
 * new thread; the task loads the local receivers and calls fetchAlbumHeadPics, which queries the
 * server in batches and collects a nickname and picture URL for each user id.
 * filterChangedReceivers then compares those results with the local records to choose which
 * receivers need a new download. The context is package-visible so that SyncTask can read settings
 * and submit downloads.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.request.GetShareUserInfoRequest;
import com.huawei.android.cg.vo.ShareReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumHeadPicSync {
    static final String TAG = new StringBuilder(String.valueOf(AlbumHeadPicSync.class.getSimpleName())).append("[v2.0.0]")
            .toString();
    Context context;

    public AlbumHeadPicSync(Context mContext) {
        this.context = mContext;
    }

    /**
     * Returns at once, and all the work, including network requests, runs on a new unmanaged
     * thread; receiversId must be non-null because SyncTask iterates over it.
     */
    public final void startSync(String shareId, String[] receiversId) {
        new Thread(new SyncTask(this, shareId, receiversId)).start();
    }

    /**
     * Returns a map keyed by server userId, or null when receivers is null, when the server
     * answers 401, or when any exception occurs; in the last case, entries already collected are
     * discarded.
     */
    Map<String, ShareReceiver> fetchAlbumHeadPics(String shareId, List<ShareReceiver> receivers) {
        Map<String, ShareReceiver> valueMap = new HashMap();
        if (receivers == null) {
            return null;
        }
        int i = 0;
        int total = receivers.size();
        boolean isNeedRequest = true;
        // Starting batch size, which the server can replace through error code 11.
        int MAX_NUM = 20;
        int endIndex;
        try {
            // Sends receivers in windows from i to i+MAX_NUM: 45 receivers go out as 20, 20 and 5
            // and stop when i reaches total. An empty list still sends one empty request, because
            // i == total is only checked after the request.
            while (isNeedRequest) {
                endIndex = Math.min(i + MAX_NUM, total);
                List<ShareReceiver> receiverList = new ArrayList();
                while (i < endIndex) {
                    receiverList.add(receivers.get(i));
                    i++;
                }
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "getAlbumHeadPic,shareId:" + shareId + ",size:" + receiverList.size());
                }
                String reqResult = new GetShareUserInfoRequest(receiverList, this.context).execute();
                JSONObject response = new JSONObject(reqResult);
                int errCode = response.getInt("code");
                // 401 notifies CloudStatusNotifier and abandons the whole sync.
                if (errCode == 401) {
                    CloudStatusNotifier.onCloudReady();
                    return null;
                } else if (errCode == 11) {
                    // batch too large: resend the same receivers with the size the server allows
                    MAX_NUM = response.getInt("maxNum");
                    // Rewinds i to the start of the rejected batch: if receivers 20..39 are
                    // refused with maxNum 10, the next request sends 20..29.
                    i -= receiverList.size();
                } else if (errCode == 0) {
                    JSONArray userList = response.getJSONArray("userList");
                    if (userList != null) {
                        for (int j = 0; j < userList.length(); j++) {
                            ShareReceiver receiver = new ShareReceiver();
                            JSONObject target = (JSONObject) userList.get(j);
                            String receiverId = target.getString("userId");
                            receiver.setReceiverID(receiverId);
                            if (target.has("nickName")) {
                                receiver.setReceiverName(target.getString("nickName"));
                            }
                            if (target.has("headPictureURL")) {
                                receiver.setHeadPictureURL(target.getString("headPictureURL"));
                            }
                            // If the same userId appears twice, the later entry replaces the
                            // earlier one.
                            valueMap.put(receiverId, receiver);
                        }
                    }
                } else {
                    // Any other code stops further batches, but the entries collected so far are
                    // still returned.
                    isNeedRequest = false;
                }
                if (i == total) {
                    isNeedRequest = false;
                }
            }
        } catch (Exception err) {
            valueMap = null;
            if (CgLogger.isErrorLoggable()) {
                CgLogger.logError(TAG, "getAlbumHeadPic error, error message:" + err.getMessage());
            }
        }
        return valueMap;
    }

    /**
     * Picks the local receivers whose cloud URL differs from theirs or is missing locally, or
     * whose URL matches but whose recorded local file no longer exists. These receivers are
     * updated in place with the cloud URL and name. Receivers that are absent from the cloud map
     * or have a null cloud URL are skipped.
     */
    static ArrayList<ShareReceiver> filterChangedReceivers(List<ShareReceiver> localReceivers, Map<String, ShareReceiver> cloudReceiverInfo) {
        ArrayList<ShareReceiver> changedReceiver = new ArrayList();
        for (ShareReceiver localReceiver : localReceivers) {
            String receiverId = localReceiver.getReceiverID();
            String headPicture = localReceiver.getHeadPictureURL();
            ShareReceiver cloudReceiver = cloudReceiverInfo.get(receiverId);
            String cloudPicture = cloudReceiver == null ? null : cloudReceiver.getHeadPictureURL();
            if (cloudPicture != null) {
                if (CgLogger.isInfoLoggable()) {
                    CgLogger.logInfo(TAG, "loop localreceiver localheadPicture path:" + headPicture + ",yunheadPicture path:" + cloudPicture);
                }
                if (headPicture == null) {
                    localReceiver.setHeadPictureURL(cloudPicture);
                    localReceiver.setReceiverName(cloudReceiver.getReceiverName());
                    changedReceiver.add(localReceiver);
                } else if (cloudPicture.equals(headPicture)) {
                    // With the same URL, a download is needed only when a local path is recorded
                    // and that file is gone; a null path means there is nothing to restore.
                    if (!(localReceiver.getHeadPictureLocalPath() == null || new File(localReceiver.getHeadPictureLocalPath()).exists())) {
                        localReceiver.setHeadPictureURL(cloudPicture);
                        localReceiver.setReceiverName(cloudReceiver.getReceiverName());
                        changedReceiver.add(localReceiver);
                    }
                } else {
                    localReceiver.setHeadPictureURL(cloudPicture);
                    localReceiver.setReceiverName(cloudReceiver.getReceiverName());
                    changedReceiver.add(localReceiver);
                }
            }
        }
        return changedReceiver;
    }
}
