/*
 * Restores a list of contact guids from the recycle bin in batches of 500 while the sync state is
 * 5, resetting it to 0 afterwards. batchProcess slices the list, and processBatchItems builds each
 * body with prepareData, posts it to the restore endpoint and checks the code with jsonConver. One
 * 12313 message with an ItemListHolder goes to the SyncStateManager handler, both on full success
 * and at the first failed batch.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.hisync.model.ItemListHolder;
import com.huawei.android.hicloud.hisync.model.ContactRestoreResult;
import com.huawei.android.hicloud.sync.state.SyncStateManager;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.IOException;
import java.util.List;

public class RestoreContactThread implements Runnable {
    private Context mContext;

    private static final String TAG = "RestoreContactThread";

    /**
     * Kept by reference; the reported item lists are subList views of it.
     */
    private List<String> mGuidList;

    public RestoreContactThread(Context context, List<String> guidList) {
        this.mContext = context;
        this.mGuidList = guidList;
    }

    @Override
    public void run() {
        SyncStateManager.setState(5);
        batchProcess();
        SyncStateManager.setState(0);
    }

    private String prepareData(List<String> subList) {
        String sendDataString = null;
        try {
            JsonObject json = new JsonObject();
            Gson gson = new Gson();
            json.add("guids", gson.toJsonTree(subList));
            gson.toJsonTree(json);
            sendDataString = json.toString();
        } catch (RuntimeException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "prepareData ERROR OCCUR");
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "prepareData ERROR OCCUR");
            }
        }
        return sendDataString;
    }

    /**
     * Parses into ContactRestoreResult and succeeds only on result code "0"; the success count and
     * guid list in the response are not read here.
     */
    private boolean jsonConver(String httpResult) {
        Gson gson = new Gson();
        ContactRestoreResult result = gson.fromJson(httpResult, ContactRestoreResult.class);
        return "0".equals(result.getResult().getResultCode());
    }

    // Restores the guids batch by batch; on a failed batch only the guids handled before it are reported.
    private void batchProcess() {
        final int MANAGE_BATH_SIZE = 500;
        int i = 0;
        int end = 0;
        while (end < this.mGuidList.size()) {
            // Worked example with 1200 guids: batches [0,500), [500,1000) and [1000,1200). If the
            // third fails, start is 1000 and the first 1000 guids are reported with total 1200.
            int start = i * MANAGE_BATH_SIZE;
            end = start + MANAGE_BATH_SIZE;
            if (end > this.mGuidList.size()) {
                end = this.mGuidList.size();
            }

            if (processBatchItems(this.mGuidList.subList(start, end))) {
                i++;
                continue;
            }
            ItemListHolder contactResult = new ItemListHolder();

            contactResult.setTotal(this.mGuidList.size());
            contactResult.setItems(this.mGuidList.subList(0, start));
            Message handlerMsg = new Message();
            handlerMsg.what = 12313;
            handlerMsg.obj = contactResult;
            SyncStateManager.getHandler().sendMessage(handlerMsg);
            return;
        }

        // Reached after all batches succeed, or immediately for an empty list, giving total 0 and
        // no items.
        ItemListHolder contactResult = new ItemListHolder();
        contactResult.setTotal(this.mGuidList.size());
        contactResult.setItems(this.mGuidList);
        Message handlerMsg = Message.obtain();
        handlerMsg.what = 12313;
        handlerMsg.obj = contactResult;
        SyncStateManager.getHandler().sendMessage(handlerMsg);
    }

    private boolean processBatchItems(List<String> subList) {
        String sendData;
        try {
            sendData = prepareData(subList);
            if (sendData != null) {
                return jsonConver(NspHttpClient.request(this.mContext, sendData, "/recyclebin/restore").getContent());
            }
            // A null body from prepareData counts as a failed batch without any request being
            // sent.
            return false;
        } catch (IOException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "Exception occur " + e.toString());
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "Exception occur " + e.toString());
            }
        }
        // Reached only after a logged exception.
        return false;
    }
}
