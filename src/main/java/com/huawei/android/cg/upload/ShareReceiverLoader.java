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
     * Returns null for null or empty input. Receivers known locally by account are kept as stored;
     * the rest are checked remotely, mapped to user IDs, cached and added. In strict mode any
     * remote failure or unmapped account returns null; otherwise the receivers resolved so far are
     * returned.
     */
    public static ArrayList<ShareReceiver> loadShareReceivers(List<ShareReceiver> paramList, boolean isStrict, Context context) {
        if ((paramList == null) || (paramList.size() <= 0)) {
            return null;
        }
        ShareReceiverDao localShareReceiverDao = new ShareReceiverDao();
        new CloudApi();
        ArrayList<ShareReceiver> localArrayList1 = new ArrayList();
        ArrayList<ShareReceiver> localArrayList2 = new ArrayList();
        List<ShareReceiver> localArrayList3 = new ArrayList();
        Iterator<ShareReceiver> localIterator1 = paramList.iterator();
        // Splits the input into receivers found in the local DB by account and receivers that
        // still need a remote check.
        while (true) {
            if (!localIterator1.hasNext()) {
                if (!CgLogger.isInfoLoggable()) {
                    break;
                }
                CgLogger.logInfo(TAG, "ShareReceiver db not exist,size:" + localArrayList3.size());
                break;
            }
            ShareReceiver paramShareReceiver = (ShareReceiver) localIterator1.next();
            ShareReceiver shareReceiver = localShareReceiverDao.queryByAccount(paramShareReceiver.getReceiverAcc());
            if (shareReceiver == null) {
                localArrayList3.add(paramShareReceiver);
            } else {
                localArrayList2.add(shareReceiver);
            }
        }
        // Every receiver was found locally, so no request is sent.
        if (localArrayList3.size() <= 0) {
            return localArrayList2;
        }
        try {
            JSONObject paramList2 = new JSONObject(new AccountCheckRequest(localArrayList3, context).execute());
            // A non-zero code means the remote check failed.
            if (paramList2.getInt("code") != 0) {
                return isStrict ? null : localArrayList2;
            } else {
                JSONObject localJSONObject = paramList2.getJSONObject("accUidMap");
                ArrayList<String> localArrayList4 = new ArrayList();
                Iterator<ShareReceiver> localIterator2 = localArrayList3.iterator();
                while (localIterator2.hasNext()) {
                    ShareReceiver localShareReceiver2 = localIterator2.next();
                    // An account with no entry in accUidMap yields an empty ID, which is handled
                    // below.
                    String str1 = localJSONObject.optString(localShareReceiver2.getReceiverAcc(), "");
                    if ((str1 == null) || (str1.isEmpty())) {
                        if (isStrict) {
                            return null;
                        }
                        continue;
                    }
                    // A stored receiver with this ID is reused with its account refreshed.
                    // Otherwise a new one is built with privilege 0, status 0 and an empty share
                    // ID.
                    ShareReceiver localShareReceiver3 = localShareReceiverDao.queryById(str1);
                    if (localShareReceiver3 == null) {
                        localShareReceiver3 = new ShareReceiver();
                        localShareReceiver3.setPrivilege(0);
                        localShareReceiver3.setReceiverAcc(localShareReceiver2.getReceiverAcc());
                        localShareReceiver3.setReceiverID(str1);
                        localShareReceiver3.setShareID("");
                        localShareReceiver3.setStatus(0);
                    } else {
                        localShareReceiver3.setReceiverAcc(localShareReceiver2.getReceiverAcc());
                    }
                    localArrayList1.add(localShareReceiver3);
                    localArrayList4.add(str1);
                }
                // Only the receivers returned by the name query are stored and returned. If it
                // returns null, the newly resolved receivers are left out of the result.
                ArrayList<ShareReceiver> receiver2 = CloudApi.queryReceiverNames(context, localArrayList1);
                if (receiver2 != null) {
                    localShareReceiverDao.batchReplace(receiver2);
                    localArrayList2.addAll(receiver2);
                }
                // Starts a head picture sync for every user ID that was resolved.
                if (localArrayList4.size() > 0) {
                    String[] str2 = new String[localArrayList4.size()];
                    for (int j = 0; j < localArrayList4.size(); j++) {
                        str2[j] = ((String) localArrayList4.get(j));
                    }
                    new AlbumHeadPicSync(context).startSync("", str2);
                }
                return localArrayList2;
            }
        } catch (Exception localException) {
            // Any failure while sending or parsing returns null in strict mode. Otherwise only the
            // local DB hits are returned.
            if (isStrict) {
                return null;
            }
        }
        return localArrayList2;
    }
}
