/*
 * Resolves a list of share receivers into stored receiver records. Accounts already found in
 * ShareReceiverDao are returned as stored, and the rest go out in one AccountCheckRequest whose
 * JSON "accUidMap" maps each account to an ID. Each resolved receiver is named through CloudApi,
 * saved with batchReplace and added to the result, and an AlbumHeadPicSync is then started for the
 * resolved IDs. The isStrict flag decides whether a partial failure returns null or whatever was
 * resolved so far.
 */
package com.huawei.android.cg.upload;

import android.content.Context;

import com.huawei.android.cg.log.CgLogger;
import com.huawei.android.cg.persistence.dao.ShareReceiverDao;
import com.huawei.android.cg.request.AccountCheckRequest;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShareReceiverLoader {
    private static final String TAG = (ShareReceiverLoader.class.getSimpleName() + "[v2.0.0]");

    /**
     * Returns null for a null or empty input. With isStrict, a non-zero response code, an account
     * missing from accUidMap, or an exception returns null instead of the receivers found so far.
     */
    public static ArrayList<ShareReceiver> loadShareReceivers(List<ShareReceiver> receivers, boolean isStrict, Context context) {
        if ((receivers == null) || (receivers.size() <= 0)) {
            return null;
        }
        ShareReceiverDao receiverDao = new ShareReceiverDao();
        ArrayList<ShareReceiver> resolvedReceivers = new ArrayList();
        ArrayList<ShareReceiver> knownReceivers = new ArrayList();
        List<ShareReceiver> uncheckedReceivers = new ArrayList();
        Iterator<ShareReceiver> receiverIt = receivers.iterator();
        while (true) {
            if (!receiverIt.hasNext()) {
                if (!CgLogger.isInfoLoggable()) {
                    break;
                }
                CgLogger.logInfo(TAG, "ShareReceiver db not exist,size:" + uncheckedReceivers.size());
                break;
            }
            ShareReceiver receiver = receiverIt.next();
            // A local hit puts the stored record in the result, not the caller's object; a miss
            // defers the account to the server check.
            ShareReceiver storedReceiver = receiverDao.queryByAccount(receiver.getReceiverAcc());
            if (storedReceiver == null) {
                uncheckedReceivers.add(receiver);
            } else {
                knownReceivers.add(storedReceiver);
            }
        }
        // Every account was found locally, so no request is sent.
        if (uncheckedReceivers.size() <= 0) {
            return knownReceivers;
        }
        try {
            JSONObject response = new JSONObject(new AccountCheckRequest(uncheckedReceivers, context).execute());
            if (response.getInt("code") != 0) {
                return isStrict ? null : knownReceivers;
            } else {
                JSONObject accUidMap = response.getJSONObject("accUidMap");
                ArrayList<String> resolvedIds = new ArrayList();
                Iterator<ShareReceiver> uncheckedIt = uncheckedReceivers.iterator();
                while (uncheckedIt.hasNext()) {
                    ShareReceiver unchecked = uncheckedIt.next();
                    // An account with no entry in accUidMap yields an empty ID, which is handled
                    // below.
                    String receiverId = accUidMap.optString(unchecked.getReceiverAcc(), "");
                    if ((receiverId == null) || (receiverId.isEmpty())) {
                        if (isStrict) {
                            return null;
                        }
                        continue;
                    }
                    ShareReceiver resolved = receiverDao.queryById(receiverId);
                    if (resolved == null) {
                        // No row exists for this ID either, so a new record is built with
                        // privilege 0, status 0 and an empty share ID.
                        resolved = new ShareReceiver();
                        resolved.setPrivilege(0);
                        resolved.setReceiverAcc(unchecked.getReceiverAcc());
                        resolved.setReceiverID(receiverId);
                        resolved.setShareID("");
                        resolved.setStatus(0);
                    } else {
                        // A row found by ID had not matched by account, so the queried account is
                        // written onto it before it is saved.
                        resolved.setReceiverAcc(unchecked.getReceiverAcc());
                    }
                    resolvedReceivers.add(resolved);
                    resolvedIds.add(receiverId);
                }
                // Only a non-null name result is saved and returned, so a null here leaves every
                // newly resolved receiver out of the result.
                ArrayList<ShareReceiver> namedReceivers = CloudApi.queryReceiverNames(context, resolvedReceivers);
                if (namedReceivers != null) {
                    receiverDao.batchReplace(namedReceivers);
                    knownReceivers.addAll(namedReceivers);
                }
                if (resolvedIds.size() > 0) {
                    String[] userIds = new String[resolvedIds.size()];
                    for (int j = 0; j < resolvedIds.size(); j++) {
                        userIds[j] = resolvedIds.get(j);
                    }
                    // Runs even when the name lookup returned null.
                    new AlbumHeadPicSync(context).startSync("", userIds);
                }
                return knownReceivers;
            }
        } catch (Exception e) {
            // Without isStrict, an exception falls through and returns the receivers gathered
            // before it.
            if (isStrict) {
                return null;
            }
        }
        return knownReceivers;
    }
}
