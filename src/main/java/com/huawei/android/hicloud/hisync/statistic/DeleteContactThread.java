/*
 * Deletes a list of contact guids from the recycle bin in batches of 1000, one request per batch,
 * while the sync state is 6, then resets it to 0. batchProcess slices the list, and
 * processBatchItems builds the JSON body with prepareData, sends it and checks the code with
 * jsonConver. One 12307 message carrying an ItemListHolder is sent to the SyncStateManager
 * handler, whether all batches succeed or one fails.
 */
package com.huawei.android.hicloud.hisync.statistic;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.android.hicloud.hisync.model.ItemListHolder;
import com.huawei.android.hicloud.hisync.model.ContactResult;
import com.huawei.android.hicloud.sync.state.SyncStateManager;
import com.huawei.android.hicloud.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeleteContactThread implements Runnable {
    private Context mContext;

    private static final String TAG = "DeleteContactThread";

    /**
     * Held by reference, not copied; the reported item lists are subList views of it, so it must
     * not be structurally changed while the thread runs.
     */
    private List<String> mGuidList;

    public DeleteContactThread(Context context, ArrayList<String> mGuidList) {
        this.mContext = context;
        this.mGuidList = mGuidList;
    }

    @Override
    public void run() {
        SyncStateManager.setState(6);
        batchProcess();
        SyncStateManager.setState(0);
    }

    /**
     * Wraps the batch as {"guids":[...]}; returns null if building the JSON throws, which
     * processBatchItems treats as a failed batch.
     */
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

    private boolean jsonConver(String httpResult) {
        Gson gson = new Gson();
        ContactResult result = gson.fromJson(httpResult, ContactResult.class);
        return "0".equals(result.getResult().getResultCode());
    }

    // Deletes the guids batch by batch; on a failed batch only the guids handled before it are reported.
    private void batchProcess() {

        final int MANAGE_BATH_SIZE = 1000;
        int i = 0;
        int end = 0;
        while (end < this.mGuidList.size()) {
            // Worked example with 2300 guids: batches are [0,1000), [1000,2000) and [2000,2300),
            // and end reaching the size stops the loop. If the second batch fails, start is 1000
            // and only the first 1000 guids are reported.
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
            Message msg = new Message();
            msg.what = 12307;
            msg.obj = contactResult;
            SyncStateManager.getHandler().sendMessage(msg);
            return;
        }

        // Reached when every batch succeeded, or at once for an empty list, which reports total 0
        // and no items.
        ItemListHolder contactResult = new ItemListHolder();
        contactResult.setTotal(this.mGuidList.size());
        contactResult.setItems(this.mGuidList);
        Message msg = Message.obtain();
        msg.what = 12307;
        msg.obj = contactResult;
        SyncStateManager.getHandler().sendMessage(msg);
    }

    /**
     * Returns true only when the server answers with result code "0"; a null body or any exception
     * gives false.
     */
    private boolean processBatchItems(List<String> subList) {
        String sendData;
        try {
            sendData = prepareData(subList);
            if (sendData != null) {
                return jsonConver(NspHttpClient.request(this.mContext, sendData, "/recyclebin/delete").getContent());
            }
        } catch (IOException e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "Exception occur " + e.toString());
            }
        } catch (Exception e) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                LogUtil.e(TAG, "Exception occur " + e.toString());
            }
        }
        return false;
    }
}
