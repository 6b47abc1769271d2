/*
 * Turns a list of receiver accounts into receivers with user ids and nicknames. Accounts already
 * in ShareReceiverTable are reused. The rest are sent to AccountCheckAgent for ids and then to
 * NicknameQueryAgent for names, and newly resolved receivers are stored in the table for later
 * calls. returnFail picks between all-or-nothing (null on any unresolved account or error) and
 * best effort (whatever resolved).
 */
package com.huawei.android.cg.config;

import android.content.Context;

import com.huawei.android.cg.database.ShareReceiverTable;
import com.huawei.android.cg.share.AccountCheckAgent;
import com.huawei.android.cg.share.NicknameQueryAgent;
import com.huawei.android.cg.vo.ShareReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class ShareReceiverResolver {
    public static ArrayList<ShareReceiver> resolveReceivers(List<ShareReceiver> orgReceivers, boolean returnFail,
            Context context) {
        ArrayList<ShareReceiver> newReceivers = new ArrayList();
        // A null or empty input gives null, not an empty list.
        if (orgReceivers == null || orgReceivers.size() <= 0) {
            return null;
        }
        ShareReceiverTable shareReceiverTable = new ShareReceiverTable();
        List<ShareReceiver> temp = new ArrayList();
        ArrayList<ShareReceiver> finalReceivers = new ArrayList();
        // Cached receivers are collected first and newly resolved ones appended, so output order
        // can differ from input order; e.g. input [A, B] with only B cached gives [B, A].
        for (ShareReceiver receiver : orgReceivers) {
            ShareReceiver tempReceiver = shareReceiverTable.findByReceiverAcc(receiver.getReceiverAcc());
            if (tempReceiver == null) {
                temp.add(receiver);
            } else {
                finalReceivers.add(tempReceiver);
            }
        }
        try {
            if (temp.size() > 0) {
                String response = new AccountCheckAgent(temp, context).sendRequest();
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getInt("code") == 0) {
                    JSONObject jsonObjectAccount = jsonObject.getJSONObject("accUidMap");
                    for (ShareReceiver receiver2 : temp) {
                        // An account absent from "accUidMap" yields an empty key and is treated as
                        // unresolved.
                        String key = jsonObjectAccount.optString(receiver2.getReceiverAcc());
                        if (key == null || key.isEmpty()) {
                            if (returnFail) {
                                return null;
                            }
                        } else {
                            ShareReceiver shareReceiver = new ShareReceiver();
                            shareReceiver.setPrivilege(0);
                            shareReceiver.setReceiverAcc(receiver2.getReceiverAcc());
                            shareReceiver.setReceiverID(key);
                            shareReceiver.setShareID("");
                            shareReceiver.setStatus(0);
                            newReceivers.add(shareReceiver);
                        }
                    }
                    if (newReceivers.size() > 0) {
                        response = new NicknameQueryAgent(newReceivers, context).sendRequest();
                        JSONObject nickJson = new JSONObject(response);
                        if (nickJson.getInt("code") == 0) {
                            JSONObject jsonObjectNick = nickJson.getJSONObject("uidNickMap");
                            for (ShareReceiver r1Temp : newReceivers) {
                                // A missing or empty nickname is stored as an empty string; any
                                // other value is converted with String.valueOf.
                                if (jsonObjectNick.opt(r1Temp.getReceiverID()) == null
                                        || "".equals(jsonObjectNick.opt(r1Temp.getReceiverID()))) {
                                    r1Temp.setReceiverName("");
                                } else {
                                    r1Temp.setReceiverName(String.valueOf(jsonObjectNick.get(r1Temp.getReceiverID())));
                                }
                                finalReceivers.add(r1Temp);
                            }
                        } else {
                            // If the nickname lookup fails by code, the resolved receivers are
                            // still returned, with empty names.
                            for (ShareReceiver receiver22 : newReceivers) {
                                receiver22.setReceiverName("");
                                finalReceivers.add(receiver22);
                            }
                        }
                        // Storing the new receivers lets later calls find them through
                        // findByReceiverAcc and skip the network lookups.
                        shareReceiverTable.insertAll(newReceivers);
                    }
                } else if (returnFail) {
                    return null;
                }
            }
        } catch (Exception e) {
            // With returnFail false, an exception returns whatever had been added to
            // finalReceivers, and nothing from this call is written to the table if it struck
            // before insertAll.
            if (returnFail) {
                return null;
            }
        }
        return finalReceivers;
    }
}
